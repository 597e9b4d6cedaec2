/*
 * Runs ConstantPool.isFound over the compiled bytes of demo.Hello, which it wraps in a
 * DataInputStream. The tests check that text is still found after InvokeDynamic and MethodHandle
 * entries, and that case is ignored both for a whole-entry match (isEquals true) and for a part of
 * an entry (false). They also check that a class cut short yields false.
 */
package util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import demo.Hello;

class ConstantPoolTest {

    private static byte[] hello() throws IOException {
        return Hello.class.getResourceAsStream("Hello.class").readAllBytes();
    }

    private static boolean found(byte[] classBytes, String text, boolean isEquals) {
        return new ConstantPool().isFound(new DataInputStream(new ByteArrayInputStream(classBytes)), text, isEquals);
    }

    @Test
    void findsTextAfterInvokeDynamicAndMethodHandleEntries() throws IOException {
        assertTrue(found(hello(), "Hello, ", false));
        assertTrue(found(hello(), "Quiet", true));
    }

    @Test
    void ignoresCaseInBothModes() throws IOException {
        assertTrue(found(hello(), "plainMARKER", true));
        assertTrue(found(hello(), "PLAINmark", false));
    }

    @Test
    void classCutShortInsideThePoolIsNotFound() throws IOException {
        // The 200-byte copy is expected to end inside the constant pool, and the test requires
        // false rather than an exception.
        assertFalse(found(Arrays.copyOf(hello(), 200), "PlainMarker", false));
    }
}
