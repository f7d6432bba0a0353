// Replacement for the Free Pascal runtime's procedure variable: a method bound by name through reflection.
package org.freepascal.rtl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class FpcBaseProcVarType implements Cloneable {
	public TMethod method = new TMethod();

	public FpcBaseProcVarType() {
	}

	public FpcBaseProcVarType(TMethod m) {
		if (m != null)
			m.fpcDeepCopy(method);
	}

	public FpcBaseProcVarType(Object self, String methodName, Class<?>[] argTypes) {
		method.data = self;
		method.code = findMethod(self instanceof Class ? (Class<?>) self : self.getClass(), methodName, argTypes);
		method.code.setAccessible(true);
	}

	private static Method findMethod(Class<?> cls, String name, Class<?>[] argTypes) {
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			try {
				return c.getDeclaredMethod(name, argTypes);
			} catch (NoSuchMethodException e) {
				// look further up
			}
		}
		try {
			return cls.getMethod(name, argTypes);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("no method " + name + " in " + cls.getName(), e);
		}
	}

	public void fpcDeepCopy(FpcBaseProcVarType dst) {
		method.fpcDeepCopy(dst.method);
	}

	public Object invokeObjectFunc(Object[] args) {
		Method code = method.code;
		Object self = method.data;
		Object receiver = self;
		if (Modifier.isStatic(code.getModifiers())) {
			receiver = null;
			// a class method takes its class as first argument
			if (self instanceof Class && code.getParameterCount() == args.length + 1) {
				Object[] full = new Object[args.length + 1];
				full[0] = self;
				System.arraycopy(args, 0, full, 1, args.length);
				args = full;
			}
		}
		try {
			return code.invoke(receiver, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			if (cause instanceof Error)
				throw (Error) cause;
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public Object clone() {
		try {
			FpcBaseProcVarType result = (FpcBaseProcVarType) super.clone();
			result.method = method.clone();
			return result;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
