// Stand-in for the Hytera PDC device SDK's exception (the SDK is not available here).
package com.hytera.api;

public class SDKException extends Exception {
}
