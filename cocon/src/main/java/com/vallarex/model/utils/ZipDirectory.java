package com.vallarex.model.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Une classe utilitaire pour pouvoir zipper un répertoire avec l'ensemble de son arborescence.
 */
public class ZipDirectory
{
    /**
     * Static and shared by all calls; compressDirectory clears it before each scan.
     */
    private static List<String> fileList = new ArrayList<String>();

    /**
     * Compresser et zipper l'ensemble d'un répertoire y compris son arborescence.
     *
     * @param dir le répertoire à compresser.
     * @param zipFile le chemin du fichier zip.
     */
    public static void compressDirectory(String dir, String zipFile)
    {
        File directory = new File(dir);

        // get the list of files inside folder
        fileList.clear();
        getFileList(directory);

        // now zip files one by one
        try(
            FileOutputStream fos = new FileOutputStream(zipFile);
            ZipOutputStream zos = new ZipOutputStream(fos))
        {
            for(String filePath : fileList)
            {
                System.out.println("Compressing: " + filePath);
                // for ZipEntry we need to keep only relative file path, so we used substring on absolute path
                String name = filePath.substring(directory.getAbsolutePath().length() + 1, filePath.length());
                ZipEntry zipEntry = new ZipEntry(name);
                zos.putNextEntry(zipEntry);

                // A file that cannot be read is printed and skipped, and the loop carries on with
                // the next file.
                try(FileInputStream fis = new FileInputStream(filePath))
                {
                    byte[] buffer = new byte[1024];
                    int length;
                    // read returns -1 at end of file, which ends the loop.
                    while((length = fis.read(buffer)) > 0)
                    {
                        zos.write(buffer, 0, length);
                    }
                    zos.closeEntry();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Obtenir la liste des fichiers d'un répertoire donné.
     *
     * @param directory le répertoire à scanner.
     */
    private static void getFileList(File directory)
    {
        // listFiles returns null for a path that is not a directory or cannot be read, so a
        // missing dir yields an empty archive.
        File[] files = directory.listFiles();
        if(files != null && files.length > 0)
        {
            for(File file : files)
            {
                // if the file is directory, call the function recursively
                if(file.isFile())
                    fileList.add(file.getAbsolutePath());
                else
                    getFileList(file);
            }
        }
    }
}
