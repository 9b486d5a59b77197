/*
 * Reads a display name out of a font file by walking its table directory with big-endian reads on
 * a random-access file, loading one table whole and scanning its name records. A read error, an
 * unrecognized file signature or the lack of a matching record gives the bare file name instead.
 * The file is closed and the field cleared in every case.
 */
package fenrelia.library;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Extracts the (proper) font name from the raw font file
 */
public class FontNameReader {
    /**
     * Open only during readFontName; the read helpers depend on it being set.
     */
    private RandomAccessFile file = null;

    private int readUByte() throws IOException {
        return file.read() & 0xFF;
    }

    private int readUInt() throws IOException {
        // Big-endian: the first byte read is the most significant.
        return (readUByte() << 24) | (readUByte() << 16) | (readUByte() << 8) | (readUByte());
    }

    private int readUShort() throws IOException {
        return (readUByte() << 8) | (readUByte());
    }

    private int readUShortAt(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
    }

    /**
     * Reads the full font name from the name table of a TrueType font file.
     *
     * @param filePath path of the font file
     * @return the extracted font name, or the file name if it's not possible.
     */
    public String readFontName(String filePath) {
        String fontName = new File(filePath).getName();

        try {
            file = new RandomAccessFile(filePath, "r");
            int table;

            table = readUInt();

            // A file that doesn't start with one of the two accepted signatures is not parsed.
            if (table != 0x74727565 && table != 0x00010000) {

                return fontName;
            }

            int numTables = readUShort();
            readUShort(); // searchRange
            readUShort(); // entrySelector
            readUShort(); // rangeShift

            // Each directory entry is 16 bytes: tag, checksum, offset and length, four bytes each.
            for (int i = 0; i < numTables; i++) {
                table = readUInt();
                readUInt(); // checkSum
                int offset = readUInt();
                int length = readUInt();

                if (table == 0x6e616d65) {
                    byte[] nameTable = new byte[length];
                    // The offset counts from the start of the file, which is how seek uses it.
                    file.seek(offset);

                    if (file.read(nameTable) != length) {
                        throw new IOException();
                    }

                    // Bytes 2 and 4 of the table hold the record count and the start of the string
                    // storage.
                    int numberOfNames = readUShortAt(nameTable, 2);
                    int storageOffset = readUShortAt(nameTable, 4);
                    int encoding;
                    int id;

                    for (int j = 0; j < numberOfNames; j++) {
                        // Records are 12 bytes each after a 6-byte header, so record 2 starts at
                        // 30, with its id at 36, its length at 38 and its offset at 40.
                        int nameRecordOffset = 6 + j * 12;

                        encoding = readUShortAt(nameTable, nameRecordOffset);
                        id = readUShortAt(nameTable, nameRecordOffset + 6);

                        if (id == 4 && encoding == 1) {
                            int nameLength = readUShortAt(nameTable, nameRecordOffset + 8);
                            int nameOffset = readUShortAt(nameTable, nameRecordOffset + 10);
                            int totalOffset = nameOffset + storageOffset;

                            // Rejects strings that would run past the loaded table, e.g. storage
                            // at 100 plus offset 50 and length 20 ends at 170, which needs a table
                            // of at least 170 bytes.
                            if (totalOffset >= 0 && totalOffset + nameLength <= length) {
                                return new String(nameTable, totalOffset, nameLength);
                            }
                        }
                    }
                }
            }
        } catch (IOException io) {
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException io) {
                }
                file = null;
            }
        }

        return fontName;
    }
}
