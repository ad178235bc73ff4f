/*
 * Reads a whole text file into one string and writes a string to a file, creating missing parent
 * directories first. Both methods catch and print I/O errors instead of throwing, so callers see
 * failure only as a null read result or by checking the file afterwards.
 */
package com.quavador.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Desc: 文件操作工具类
 */

public class FileUtils {

    public static String readFile(String filePath) {
        String readData = null;
        File targetFile = new File(filePath);

        // A missing path or a directory yields null, while an empty file yields an empty string.
        if (targetFile.exists()
                && targetFile.isFile()) {
            StringBuilder builder = new StringBuilder();
            FileReader fr = null;
            BufferedReader br = null;
            try {
                fr = new FileReader(targetFile);
                br = new BufferedReader(fr);

                String line;
                while ((line = br.readLine()) != null) {
                    // Lines are joined without separators, so line breaks are dropped: lines a and
                    // b read back as ab.
                    builder.append(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (fr != null) {
                    try {
                        fr.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Also reached after a read error, returning whatever was read before it.
            readData = builder.toString();
        }

        return readData;
    }

    public static void writeFile(String filePath, String text) {
        File targetFile = new File(filePath);
        FileWriter fw = null;
        try {
            File fileDir = targetFile.getParentFile();
            if (fileDir != null && !fileDir.exists()) {
                fileDir.mkdirs();
            }
            // A path with no parent, such as a bare file name, or a directory that could not be
            // created, writes nothing.
            if (fileDir == null || !fileDir.exists())
                return;
            fw = new FileWriter(targetFile);
            fw.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
