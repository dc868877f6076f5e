package tw.com.garnonia.aevo1st;

import java.security.Permission;

/** Runs code that ends the process with System.exit and gives the status it exited with. */
class ExitTrap {
	static class Exited extends SecurityException {
		final int status;

		Exited(int status) {
			this.status = status;
		}
	}

	/** The status passed to System.exit, or null when the code did not exit. */
	static Integer exitStatus(Runnable code) {
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new Exited(status);
			}
		});
		try {
			code.run();
		} catch (Throwable t) {
			for (Throwable cause = t; cause != null; cause = cause.getCause()) {
				if (cause instanceof Exited) return ((Exited) cause).status;
			}
			throw t;
		} finally {
			System.setSecurityManager(before);
		}
		return null;
	}
}
