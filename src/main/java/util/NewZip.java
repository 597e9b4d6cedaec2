/*
 * Writes a zip in three steps: createZip opens the output file, each addFile call writes one named
 * entry, and close finishes the archive. createZip must come first, because zipFile is null until
 * then.
 */
package util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class NewZip  {
	
	ZipOutputStream zipFile;
	
	public void createZip(String fileName) throws IOException {
		zipFile = new ZipOutputStream(new FileOutputStream(fileName));
		zipFile.setLevel(Deflater.DEFAULT_COMPRESSION);
	}

    public void addFile (String name, byte[] data) throws IOException {
        zipFile.putNextEntry(new ZipEntry(name));
        zipFile.write(data);
    }
    
    public void close() throws IOException {
    	zipFile.close();
    }
    
}
