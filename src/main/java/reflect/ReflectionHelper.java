package reflect;

public class ReflectionHelper {
    public static Object invokeMethod(Class<?> cls, Object target, String name, Class<?> returnType, Class<?>[] paramTypes) throws Exception {
        return invokeMethod(cls, target, name, returnType, paramTypes, new Object[0]);
    }

    public static Object invokeMethod(Class<?> cls, Object target, String name, Class<?> returnType, Class<?>[] paramTypes, Object[] args) throws Exception {
        return cls.getMethod(name, paramTypes).invoke(target, args);
    }
}
