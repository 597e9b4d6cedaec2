package demo;

import java.util.function.Supplier;

/**
 * Test fixture: its lambda, method reference and string concatenation put InvokeDynamic and
 * MethodHandle entries in the constant pool before the concatenation's text "Hello, " and the
 * name "Quiet".
 */
public class Hello {

	public static void main(String[] args) {
		Runnable hello = () -> System.out.println("Hello, " + args.length);
		Supplier<String> marker = Hello::greet;
		hello.run();
		System.out.println(marker.get());
	}

	static String greet() {
		// The tests search for this exact text; Quiet must never contain it.
		return "PlainMarker";
	}

	/** A second class, which holds no "PlainMarker". */
	public static class Quiet {
	}
}
