package rendarix;

import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Runs steps on the event thread, reads the windows' private controls and answers the option panes
 * they open, for the window tests.
 */
public class SwingTestUtils {

	public static void onEdt(Runnable step) throws Throwable {
		try {
			SwingUtilities.invokeAndWait(step);
		} catch (InvocationTargetException ex) {
			throw ex.getCause();
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> T fromEdt(Callable<T> step) throws Throwable {
		Object[] result = new Object[1];
		onEdt(() -> {
			try {
				result[0] = step.call();
			} catch (Exception ex) {
				throw new IllegalStateException(ex);
			}
		});
		return (T) result[0];
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException ex) {
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * Asks the event thread every tenth of a second until the step finds something, for up to ten
	 * seconds.
	 */
	public static <T> T waitFor(Callable<T> find) throws Throwable {
		for (int tries = 0; tries < 100; tries++) {
			T found = fromEdt(find);
			if (found != null) {
				return found;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("Nothing was found in time");
	}

	public static <T extends Window> T waitForWindow(Class<T> type) throws Throwable {
		return waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && type.isInstance(window)) {
					return type.cast(window);
				}
			}
			return null;
		});
	}

	/**
	 * Starts the step on the event thread, answers the option pane it opens with the given option,
	 * and returns the pane's message once the step has finished.
	 */
	public static String answer(Runnable step, int option) throws Throwable {
		SwingUtilities.invokeLater(step);
		JOptionPane pane = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && window instanceof JDialog) {
					JDialog dialog = (JDialog) window;
					if (dialog.getContentPane().getComponentCount() > 0
							&& dialog.getContentPane().getComponent(0) instanceof JOptionPane) {
						return (JOptionPane) dialog.getContentPane().getComponent(0);
					}
				}
			}
			return null;
		});
		onEdt(() -> pane.setValue(option));
		onEdt(() -> { });
		return pane.getMessage().toString();
	}

	public static void disposeWindows() throws Throwable {
		onEdt(() -> {
			for (Window window : Window.getWindows()) {
				window.dispose();
			}
		});
	}
}
