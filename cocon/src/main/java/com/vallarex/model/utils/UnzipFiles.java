/*
 * Streams the entries of a zip archive one by one and writes each under a destination directory,
 * creating missing directories on the way. A single 4 KB buffer is reused for all entries. Any I/O
 * error stops the extraction at that point and is printed, and entries already written stay on
 * disk.
 */
package com.vallarex.model.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip file (as written by ZipDirectory) into a directory.
 */
public class UnzipFiles
{
    /**
     * Extracts every entry of the zip file into destDir, keeping the entries' relative paths.
     * Entries that would land outside destDir are skipped. Errors are printed.
     *
     * @param zipFilePath le chemin du fichier zip.
     * @param destDir le répertoire de destination (créé si absent).
     */
    public static void unzip(String zipFilePath, String destDir)
    {
        File dir = new File(destDir);
        if(!dir.exists()) dir.mkdirs();
        byte[] buffer = new byte[4096];
        try(ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFilePath)))
        {
            ZipEntry zipEntry = zis.getNextEntry();
            while(zipEntry != null)
            {
                File newFile = new File(dir, zipEntry.getName());
                // Comparing canonical paths with a separator appended rejects names such as ../x.
                // It also rejects a sibling directory like dest2 that merely shares the prefix
                // dest.
                if(newFile.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator))
                {
                    if(zipEntry.isDirectory())
                    {
                        newFile.mkdirs();
                    }
                    else
                    {
                        // Parent directories are created here because an archive may list a file
                        // before its directory entry, or without one.
                        newFile.getParentFile().mkdirs();
                        try(FileOutputStream fos = new FileOutputStream(newFile))
                        {
                            int len;
                            // read returns -1 at the end of the current entry, not of the archive,
                            // so this loop copies exactly one entry.
                            while((len = zis.read(buffer)) > 0)
                            {
                                fos.write(buffer, 0, len);
                            }
                        }
                    }
                }
                zis.closeEntry();
                zipEntry = zis.getNextEntry();
            }
        }
        catch(IOException e)
        {
            System.out.println("Exception UnzipFiles - unzip " + zipFilePath);
            e.printStackTrace();
        }
    }
}
