/*
 * Scans the constant pool of a single class file for a text, stopping at the first matching UTF-8
 * entry. It skips the first two ints (magic number and version), reads the entry count, then reads
 * tag bytes in turn. It skips each non-text entry by its fixed width so the stream stays aligned
 * on the next tag. Matching ignores case: whole-word mode needs the entire string to equal the
 * text, otherwise a substring is enough. Any read error yields false.
 */
package util;

import java.io.DataInputStream;
import java.io.IOException;

public class ConstantPool {

    /**
     * Tag byte values of constant pool entries as defined by the class file format.
     */
    public static final int CLASS = 7;
    public static final int FIELDREF = 9;
    public static final int METHODREF = 10;
    public static final int INTERFACEMETHODREF = 11;
    public static final int STRING = 8;
    public static final int INTEGER = 3;
    public static final int FLOAT = 4;
    public static final int LONG = 5;
    public static final int DOUBLE = 6;
    public static final int NAMEANDTYPE = 12;
    public static final int UTF8 = 1;
    public static final int METHODHANDLE = 15;
    public static final int METHODTYPE = 16;
    public static final int DYNAMIC = 17;
    public static final int INVOKEDYNAMIC = 18;
    public static final int MODULE = 19;
    public static final int PACKAGE = 20;

    public boolean isFound(DataInputStream dataInput, String textToFind, boolean isEquals) {

        try {
            // The text and each UTF-8 string are both lowercased, so "Hello" is found inside
            // "sayHELLO".
            String text = textToFind.toLowerCase();
            dataInput.readInt();
            dataInput.readInt();
            // readShort reads two bytes as a signed value.
            int size = dataInput.readShort();
            int current = 0;

            while (current < size) {

                // A tag with no case reads nothing more, so the following byte is taken as the
                // next tag.
                byte cpType = dataInput.readByte();
                current++;

                switch (cpType) {
                    case UTF8:
                        // readUTF reads a 2-byte length and then that many modified UTF-8 bytes,
                        // consuming the whole entry.
                        String name = dataInput.readUTF().toLowerCase();
                        
                        if (isEquals) {

                            // Compares the whole entry: "main" matches "Main" but not "mainLoop".
                            if (name.equalsIgnoreCase(text)) {
                                return true;
                            }
                            
                        } else {
                            
                            if (name.indexOf(text) > -1) {
                                return true;
                            }
                        }

                        break;
                    case INTEGER:
                        dataInput.readInt();
                        break;
                    case FLOAT:
                        dataInput.readInt();
                        break;
                    case LONG:
                        // The 8-byte value is skipped with a single readLong.
                        dataInput.readLong();
                        break;
                    case DOUBLE:
                        dataInput.readLong();
                        break;
                    case STRING:
                        dataInput.readShort();
                        break;
                    case CLASS:
                        dataInput.readShort();
                        break;
                    case FIELDREF:
                        // The two 2-byte indexes are skipped together as one int; NameAndType,
                        // Dynamic and InvokeDynamic entries are skipped the same way.
                        dataInput.readInt();
                        break;
                    case METHODREF:
                        dataInput.readInt();
                        break;
                    case INTERFACEMETHODREF:
                        dataInput.readInt();
                        break;
                    case NAMEANDTYPE:
                        dataInput.readInt();
                        break;
                    // A MethodHandle holds a 1-byte kind and a 2-byte index.
                    case METHODHANDLE:
                        dataInput.readByte();
                        dataInput.readShort();
                        break;
                    case METHODTYPE:
                        dataInput.readShort();
                        break;
                    case DYNAMIC:
                        dataInput.readInt();
                        break;
                    case INVOKEDYNAMIC:
                        dataInput.readInt();
                        break;
                    case MODULE:
                        dataInput.readShort();
                        break;
                    case PACKAGE:
                        dataInput.readShort();
                        break;
                }
            }

            return false;

        } catch (IOException e) {
            return false;
        }
    }

}
