/*
 * Shows a Swing window for choosing a JAR and searching the text constants of each class in it.
 * Matching entries are listed in a console area, and the matching classes can be saved to a new
 * zip beside the JAR. actionPerformed tells the menu item and buttons apart by event source:
 * opening sets jarPath, searching fills foundClasses and isFound, and saving reads both. So a
 * search must run before a save, and isFound, reset on each open and each search, decides whether
 * saving is allowed.
 */
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import util.ConstantPool;
import util.Locale;
import util.NewZip;

public class Main extends JFrame implements ActionListener {

	private JButton findBTN;
	private JButton saveBTN;
	private JCheckBox wholeWord;
	private JLabel jLabel1;
	private JMenu fileMenu;
	private JMenuBar jMenuBar1;
	private JMenuItem openJarFile;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JTextArea console;
	private JTextArea searchText;
	/**
	 * Absolute path of the chosen .jar, or null when nothing is chosen or the chosen file did not
	 * end in ".jar"; search and save both read it.
	 */
	private String jarPath;
	/**
	 * Holds pairs of elements: an entry name String followed by that class's byte array; a new
	 * vector is made for each search.
	 */
	private Vector foundClasses;
	/**
	 * Set once the current search matches at least one class; save writes nothing unless it is
	 * true.
	 */
	private boolean isFound;

	public Main() {
		initComponents();
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the window; integer division on a 1920x1080 screen gives x = (1920-447)/2 = 736,
		// y = (1080-344)/2 = 368.
		final int W = 447;
		final int H = 344;
		setBounds((screenSize.width - W) / 2, (screenSize.height - H) / 2, W, H);
		
		isFound = false;
	}

	private void initComponents() {
		jScrollPane1 = new JScrollPane();
		console = new JTextArea();
		jLabel1 = new JLabel();
		jScrollPane2 = new JScrollPane();
		searchText = new JTextArea();
		wholeWord = new JCheckBox();
		findBTN = new JButton();
		saveBTN = new JButton();
		jMenuBar1 = new JMenuBar();
		fileMenu = new JMenu();
		openJarFile = new JMenuItem();

		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		setTitle("Поиск текста в *.class");

		console.setFont(new Font("Arial", Font.PLAIN, 12));
		console.setText("Консоль:");
		// Stays disabled until a .jar is opened, which enables and clears it.
		console.setEnabled(false);
		jScrollPane1.setViewportView(console);

		jLabel1.setText("Текст для поиска в классах:");

		searchText.setColumns(20);
		searchText.setRows(5);
		searchText.setLineWrap(true);
		jScrollPane2.setViewportView(searchText);

		wholeWord.setText("Целое слово");
		// Checkbox clicks also reach actionPerformed but match none of its branches, so they only
		// toggle the state read at search time.
		wholeWord.addActionListener(this);

		findBTN.setText("Искать!");
		findBTN.addActionListener(this);

		saveBTN.setText("Сохранить");
		saveBTN.addActionListener(this);

		fileMenu.setText("Файл");

		openJarFile.setText("Открыть *.jar");
		openJarFile.addActionListener(this);
		fileMenu.add(openJarFile);

		jMenuBar1.add(fileMenu);

		setJMenuBar(jMenuBar1);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 213, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(
										layout.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 258, Short.MAX_VALUE)
												.addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 258, Short.MAX_VALUE)
												.addGroup(
														layout.createSequentialGroup().addGap(10, 10, 10).addComponent(wholeWord))
												.addGroup(layout.createSequentialGroup().addComponent(findBTN).addGap(18, 18, 18)
														.addComponent(saveBTN))).addContainerGap()));

		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 285, Short.MAX_VALUE)
				.addGroup(
						layout.createSequentialGroup()
								.addGap(11, 11, 11)
								.addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(wholeWord)
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(
										layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(findBTN)
												.addComponent(saveBTN)).addGap(104, 104, 104)));

		// pack sizes the frame to its layout; the constructor then replaces that size and position
		// with setBounds.
		pack();
	}

	public static void main(String args[]) {
		// The frame is built on the event dispatch thread, where Swing components are meant to be
		// created.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				new Main().setVisible(true);
			}
		});
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Compares the source reference with each component field to pick a branch.
		Object object = event.getSource();

		if (object == openJarFile) {

			JFileChooser fileopen = new JFileChooser();
			// The dialog opens in the process's working directory.
			setCurrentDirectory(fileopen);
			int ret = fileopen.showDialog(null, Locale.OPEN_FILE);

			if (ret == JFileChooser.APPROVE_OPTION) {
				File file = fileopen.getSelectedFile();
				String path = file.getAbsolutePath();
				// The last search's matches belong to the file opened before, so they can't be saved now.
				isFound = false;
				// The test is case-sensitive, so "App.JAR" clears jarPath and appends "null" to
				// the console instead.
				if (path.endsWith(".jar")) {
					console.setEnabled(true);
					console.setText(null);
					writeConsole(file.getName());
					jarPath = path;
				} else {
					jarPath = null;
					writeConsole("null");
				}
			}
		} else if (object == findBTN) {
			
			isFound = false;

			if (jarPath != null) {
				// try-with-resources closes the archive stream even on error; an IOException ends
				// the search with no console message, keeping matches gathered up to that point.
				try (ZipInputStream jarFile = new ZipInputStream(new BufferedInputStream(new FileInputStream(jarPath)))) {
					ZipEntry jarClass;
					foundClasses = new Vector<>();

					while ((jarClass = jarFile.getNextEntry()) != null) {
						String name = jarClass.getName();
						if (name.endsWith(".class")) {

							// The entry is read to its end, as its header may leave the size unknown (-1).
							byte[] classByte = jarFile.readAllBytes();

							ByteArrayInputStream byteArrayStream = new ByteArrayInputStream(classByte);
							DataInputStream data = new DataInputStream(byteArrayStream);

							// The search text is read again for each entry; case folding and
							// whole-word matching happen inside ConstantPool.isFound.
							String textToFind = searchText.getText();

							ConstantPool pool = new ConstantPool();

							if (pool.isFound(data, textToFind, wholeWord.isSelected())) {
								// A class whose bytes fail to parse counts as no match, because
								// isFound returns false on IOException.
								addClassToArchive(name, classByte);
								data.close();
								byteArrayStream.close();
							}
						}
					}
					
					if(isFound) {
						writeConsole(Locale.MATCHES_ARE_FOUND);
					} else {
						writeConsole(Locale.NO_MATCHES);
					}
					
				} catch (IOException e) {
					return;
				}
			} else {
				writeConsole(Locale.SELECT_JAR_FILE);
			}
		} else if (object == saveBTN) {
			if (isFound) {
				NewZip zip = new NewZip();
				try {
					// Drops the last four characters (".jar"): "/home/u/app.jar" becomes
					// "/home/u/app_find.zip".
					zip.createZip(jarPath.substring(0, jarPath.length() - 4) + "_find.zip");

					int end = foundClasses.size();

					// entries alternate: class name, then its bytes
					for (int i = 0; i < end; i++) {
						// Arguments are evaluated left to right, so the name is read at i, then
						// ++i moves to its bytes; the loop's i++ then moves to the next name.
						zip.addFile((String) foundClasses.elementAt(i), (byte[]) foundClasses.elementAt(++i));
					}
					zip.close();
					writeConsole(Locale.SAVED_SUCCESSFULLY);
				} catch (IOException e) {
					return;
				}
			} else {
				writeConsole(Locale.NOTHING_TO_SAVE);
			}
		}
	}

	private void writeConsole(String message) {
		console.append(message);
	}
	
	private void addClassToArchive(String name, byte[] classByte) {
		isFound = true;
		// Each match goes on its own console line, marked with ">>".
		writeConsole("\n>>"+name);
		// The name must be added before the bytes, matching the pair order the save loop reads.
		foundClasses.addElement(name);
		foundClasses.addElement(classByte);
	}

	private void setCurrentDirectory(JFileChooser chooser) {
		try {
			// If resolving the canonical path of "." fails, the chooser keeps its default
			// directory.
			chooser.setCurrentDirectory(new File(new File(".").getCanonicalPath()));
		} catch (IOException e) {
			return;
		}
	}

}
