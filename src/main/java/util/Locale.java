/*
 * Holds the window's Russian interface texts and console messages as constants. writeConsole only
 * appends, so each message must carry its own line break.
 */
package util;

public class Locale {
	public final static String TITLE_FRAME = "Поиск текста в *.class";
	public final static String NAME_CONSOLE = "Консоль:";
	public final static String NAME_LABEL1 = "Текст для поиска в классах:";
	public final static String WHOLE_WORD = "Целое слово";
	public final static String SEARCH = "Искать!";
	public final static String SAVE = "Сохранить";
	public final static String MENU_FILE = "Файл";
	public final static String MENU_OPEN_JAR = "Открыть *.jar";
	public final static String OPEN_FILE = "Открыть файл";
	/**
	 * Message constants begin with a newline and ">>", so each lands on its own marked console
	 * line.
	 */
	public final static String MATCHES_ARE_FOUND = "\n>>Совпадения найдены!";
	public final static String NO_MATCHES = "\n>>Совпадений нет!";
	public final static String SELECT_JAR_FILE = "\n>>Выберите *.jar файл!";
	public final static String SAVED_SUCCESSFULLY = "\n>>Успешно сохранено!";
	public final static String NOTHING_TO_SAVE = "\n>>Нечего сохранять!";
}
