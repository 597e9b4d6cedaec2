/*
 * Starts the application through Main.main, finds its showing frame among the AWT frames, and
 * drives it through its Swing components: the Файл menu's open item, a file chooser, buttons and
 * two text areas. Each test checks the text that builds up in the console area. The tests build
 * jars in a temporary folder from compiled test classes such as demo.Hello, open them through the
 * chooser, and then search or save. Helpers find components by walking the component tree, use
 * waitFor to poll until a window appears, and run clicks on the event dispatch thread with
 * invokeAndWait so each assertion sees the finished action. Every window is disposed after each
 * test.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import demo.Hello;

/**
 * Drives the window that Main.main shows, as a user would.
 */
class MainTest {

	/**
	 * JUnit gives each test a fresh folder, so the saved lib_find.zip is looked for beside that
	 * test's lib.jar.
	 */
	@TempDir
	Path dir;
	private Frame frame;
	private JTextArea console;

	@BeforeEach
	void start() throws Exception {
		// The frame is not taken from main directly; waitFor polls the showing frames until a Main
		// instance appears.
		Main.main(new String[0]);
		frame = waitFor(() -> {
			for (Frame f : Frame.getFrames()) {
				if (f instanceof Main && f.isShowing()) {
					return f;
				}
			}
			return null;
		});
		// The console is recognised by its starting text, which the first open replaces: the next
		// assertion expects exactly the jar name.
		console = find(frame, JTextArea.class, area -> area.getText().equals("Консоль:"));
	}

	@AfterEach
	void close() throws Exception {
		// Disposal of every window, including chooser dialogs, runs on the event thread, so the
		// next test's isShowing check only finds its own new frame.
		EventQueue.invokeAndWait(() -> {
			for (Window window : Window.getWindows()) {
				window.dispose();
			}
		});
	}

	@Test
	void startShowsTheTitledWindow() {
		assertEquals("Поиск текста в *.class", frame.getTitle());
	}

	@Test
	void openShowsJarNameAndForgetsItForAnotherFile() throws Exception {
		open(jar("lib.jar").toFile());
		assertEquals("lib.jar", console.getText());

		open(Files.writeString(dir.resolve("notes.txt"), "text").toFile());
		// Opening a file that is not a jar appends "null" and drops the jar, so the following
		// search asks for a jar again.
		assertEquals("lib.jar" + "null", console.getText());
		click("Искать!");
		assertTrue(console.getText().endsWith("null\n>>Выберите *.jar файл!"));
	}

	@Test
	void searchListsTheClassThatHoldsTheText() throws Exception {
		// Quiet is packed as well, so the search must tell the classes apart, since only Hello
		// holds "PlainMarker".
		open(jar("lib.jar", Hello.class, Hello.Quiet.class).toFile());
		search("PlainMarker");
		assertEquals("lib.jar\n>>demo/Hello.class\n>>Совпадения найдены!", console.getText());

		// The whole-word toggle stays on for the next searches: "PlainMark" then has no match,
		// while "PlainMarker" still lists demo/Hello.class.
		click("Целое слово");
		search("PlainMark");
		assertTrue(console.getText().endsWith("найдены!\n>>Совпадений нет!"));
		search("PlainMarker");
		assertTrue(console.getText().endsWith("нет!\n>>demo/Hello.class\n>>Совпадения найдены!"));
	}

	@Test
	void saveWritesTheMatchedClassesBesideTheJar() throws Exception {
		open(jar("lib.jar", Hello.class, Hello.Quiet.class).toFile());
		Path zip = dir.resolve("lib_find.zip");
		search("NoSuchText");
		click("Сохранить");
		assertTrue(console.getText().endsWith("нет!\n>>Нечего сохранять!"));
		// A search with no matches leaves nothing to save, and no zip is written.
		assertFalse(Files.exists(zip));

		search("PlainMarker");
		click("Сохранить");
		assertTrue(console.getText().endsWith("\n>>Успешно сохранено!"));
		// The zip holds just the matched class, stored byte for byte under its path inside the
		// jar.
		try (ZipFile saved = new ZipFile(zip.toFile())) {
			assertEquals(1, saved.size());
			assertArrayEquals(Hello.class.getResourceAsStream("Hello.class").readAllBytes(),
					saved.getInputStream(saved.getEntry("demo/Hello.class")).readAllBytes());
		}

		open(Files.writeString(dir.resolve("notes.txt"), "text").toFile());
		click("Сохранить");
		assertTrue(console.getText().endsWith("null\n>>Нечего сохранять!"));
	}

	private void search(String text) throws Exception {
		// The search field is the first text area in the tree that is not the console.
		EventQueue.invokeAndWait(() -> find(frame, JTextArea.class, area -> area != console).setText(text));
		click("Искать!");
	}

	/** Writes a jar into the temporary folder holding the given test classes. */
	private Path jar(String name, Class<?>... classes) throws IOException {
		Path path = dir.resolve(name);
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(path.toFile()))) {
			for (Class<?> type : classes) {
				// For example, Hello.Quiet becomes demo/Hello$Quiet.class, which is the same path
				// it is read from on the classpath.
				String entry = type.getName().replace('.', '/') + ".class";
				out.putNextEntry(new JarEntry(entry));
				out.write(type.getResourceAsStream("/" + entry).readAllBytes());
			}
		}
		return path;
	}

	/** Clicks Файл → Открыть *.jar and approves the file in the chooser that it opens. */
	private void open(File file) throws Exception {
		JMenu menu = find(frame, JMenu.class, item -> item.getText().equals("Файл"));
		AbstractButton item = find(menu, AbstractButton.class, button -> button.getText().equals("Открыть *.jar"));
		// This uses invokeLater because the menu action lasts until the chooser closes, and the
		// test thread has to be free to find the chooser and approve it.
		EventQueue.invokeLater(item::doClick);
		JFileChooser chooser = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				JFileChooser found = window.isShowing() ? find(window, JFileChooser.class, any -> true) : null;
				if (found != null) {
					return found;
				}
			}
			return null;
		});
		EventQueue.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		// The menu action finishes after the chooser closes.
		EventQueue.invokeAndWait(() -> { });
	}

	private void click(String text) throws Exception {
		EventQueue.invokeAndWait(find(frame, AbstractButton.class, button -> button.getText().equals(text))::doClick);
	}

	/**
	 * This searches depth-first, checking the root first, and returns the first match or null. A
	 * JMenu's items are reached through getMenuComponents.
	 */
	private static <T> T find(Component root, Class<T> type, Predicate<T> match) {
		if (type.isInstance(root) && match.test(type.cast(root))) {
			return type.cast(root);
		}
		Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
				: root instanceof Container ? ((Container) root).getComponents() : new Component[0];
		for (Component child : children) {
			T found = find(child, type, match);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * It tries up to 100 times, 100 ms apart, which is about ten seconds, and then fails the test.
	 */
	private static <T> T waitFor(Supplier<T> probe) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			T found = probe.get();
			if (found != null) {
				return found;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("not shown in time");
	}
}
