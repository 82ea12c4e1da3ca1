/*
 * Runs on its own thread: registers the directory with a watch service, blocks until events
 * arrive, and calls the action once per batch of events that names the watched file. Only creation
 * and modification are registered, so deletion is never reported. The action runs on the watching
 * thread, so a slow action delays handling of the next batch.
 */
package com.vallarex.model.utils;

import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;

/**
 * Watches one file of a directory and runs the given action each time that file is created or
 * modified. Runs until its thread is interrupted.
 */
public class WatchFileInDirectory implements Runnable
{
    private final Path dir;
    private final String fileName;
    private final Runnable onChange;

    public WatchFileInDirectory(Path dir, String fileName, Runnable onChange)
    {
        this.dir = dir;
        this.fileName = fileName;
        this.onChange = onChange;
    }

    @Override
    public void run()
    {
        try(WatchService watchService = FileSystems.getDefault().newWatchService())
        {
            dir.register(watchService, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY);
            while(!Thread.currentThread().isInterrupted())
            {
                // Blocks until events are queued; an interrupt here ends the loop through
                // InterruptedException rather than through the loop condition.
                WatchKey key = watchService.take();
                boolean changed = false;
                for(WatchEvent<?> event : key.pollEvents())
                {
                    Object context = event.context();
                    if(context instanceof Path && fileName.equals(((Path) context).getFileName().toString()))
                    {
                        changed = true;
                    }
                }
                // Several events for the file in one batch, as a single write often produces,
                // trigger the action only once.
                if(changed)
                {
                    onChange.run();
                }
                // reset returns false once the directory can no longer be watched, for example
                // after it is deleted, and watching then stops.
                if(!key.reset())
                {
                    break;
                }
            }
        }
        catch(InterruptedException e)
        {
            // Restores the interrupt flag that the exception cleared, so the thread's owner can
            // still see it.
            Thread.currentThread().interrupt();
        }
        catch(ClosedWatchServiceException e)
        {
            // the watch ends
        }
        catch(Exception e)
        {
            System.out.println("Exception WatchFileInDirectory - " + dir + "/" + fileName);
            e.printStackTrace();
        }
    }
}
