// Stand-in for the Baidu location SDK's point of interest (the SDK is not served).
package com.baidu.location;

public class Poi {
    private final String name;

    public Poi(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
