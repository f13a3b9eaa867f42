package com.jaltatix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Ends the app's process the way Android does between runs: every static field of the app's
 * classes goes back to its initial value. Robolectric keeps the app's classes loaded from test to
 * test, so without this a singleton or a status field would carry one test's app into the next.
 * The initial values are read once, from a copy of the app's classes initialised in a class loader
 * of their own.
 */
final class AppProcess {
    private static Map<Field, Object> initialValues;

    private AppProcess() {
    }

    static void end() throws Exception {
        if (initialValues == null) {
            initialValues = readInitialValues();
        }
        for (Map.Entry<Field, Object> entry : initialValues.entrySet()) {
            Field field = entry.getKey();
            Object initial = entry.getValue();
            Object now = field.get(null);
            if (now instanceof Collection) {
                ((Collection<?>) now).clear();
            } else if (now instanceof Map) {
                ((Map<?, ?>) now).clear();
            } else if (now instanceof ByteArrayOutputStream) {
                ((ByteArrayOutputStream) now).reset();
            } else if (initial == null || initial instanceof String || initial instanceof Number
                    || initial instanceof Boolean || initial instanceof Character) {
                field.set(null, initial);
            }
        }
    }

    private static Map<Field, Object> readInitialValues() throws Exception {
        ClassLoader appLoader = AppProcess.class.getClassLoader();
        File classes = new File(appLoader.getResource("com/jaltatix/PocService.class").toURI())
                .getParentFile().getParentFile().getParentFile();
        ClassLoader fresh = new ClassLoader(appLoader) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                File file = new File(classes, name.replace('.', '/') + ".class");
                if (!name.startsWith("com.jaltatix.") || !file.isFile()) {
                    return super.loadClass(name, resolve);
                }
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    if (c == null) {
                        try {
                            byte[] bytes = Files.readAllBytes(file.toPath());
                            c = defineClass(name, bytes, 0, bytes.length);
                        } catch (java.io.IOException e) {
                            throw new ClassNotFoundException(name, e);
                        }
                    }
                    return c;
                }
            }
        };
        List<String> names;
        try (Stream<Path> files = Files.walk(new File(classes, "com/jaltatix").toPath())) {
            names = files.map(p -> classes.toPath().relativize(p).toString())
                    .filter(p -> p.endsWith(".class"))
                    .map(p -> p.substring(0, p.length() - 6).replace(File.separatorChar, '.'))
                    .collect(Collectors.toList());
        }
        Map<Field, Object> values = new LinkedHashMap<>();
        for (String name : names) {
            try {
                Class<?> copy = Class.forName(name, false, fresh);
                for (Field field : copy.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.isSynthetic()) {
                        continue;
                    }
                    field.setAccessible(true);
                    Field real = Class.forName(name, false, appLoader).getDeclaredField(field.getName());
                    real.setAccessible(true);
                    values.put(real, field.get(null));
                }
            } catch (LinkageError | ReflectiveOperationException e) {
                // a class that cannot load on this host is never used by the app here either
            }
        }
        return values;
    }
}
