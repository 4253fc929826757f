/*
 * Reads per-process and system files under /proc with regex patterns: memory page counts from
 * statm, CPU times and start time from stat, and TCP socket rows from /proc/net/tcp. Each reader
 * opens one BufferedReader, closes it in finally, and logs IO failures through SmrsDaemon rather
 * than throwing. readCpuStat turns a process's start tick into an absolute millisecond time using
 * the boot time, which is read from /proc/stat and cached in a static field under a class lock.
 */
package com.lanretro.smrs.collector.scan;

import com.lanretro.smrs.stats.SmrsDaemon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

public final class ProcStatReader
    implements Collector
{

    public ProcStatReader()
    {
    }

    /**
     * Returns the cached value when it is positive. Otherwise it scans /proc/stat for the first
     * line bootTimePattern finds and stores group 1 times 1000. If the file is unreadable or no
     * line matches, 0 is returned and nothing is cached, so the next call reads the file again.
     */
    private static long getBootTime()
    {
        synchronized(ProcStatReader.class)
        {
            if(bootTimeMs > 0L)
                return bootTimeMs;
            File f = new File(new File("/proc"), "stat");
            if(f.canRead())
            {
                BufferedReader br = null;
                try
                {
                    br = new BufferedReader(new FileReader(f), 1024);
                    String input;
                    while((input = br.readLine()) != null)
                    {
                        Matcher matcher = bootTimePattern.matcher(input);
                        if(matcher.find())
                        {
                            bootTimeMs = 1000L * Long.valueOf(matcher.group(1)).longValue();
                            break;
                        }
                    }
                }
                catch(IOException e)
                {
                    SmrsDaemon.logMessageWithError(null, 6, "Smrs", e.getMessage(), e);
                }
                finally
                {
                    if(br != null)
                    {
                        try {
                            br.close();
                        }
                        catch(IOException e)
                        {
                            SmrsDaemon.logMessageWithError(null, 6, "Smrs", e.getMessage(), e);
                        }
                    }
                }
            }
            return bootTimeMs;
        }
    }

    /**
     * Fills stat from /proc/<pid>/statm, converting page counts to KB by multiplying by 4; for
     * example, a group 2 of 250 gives residentKb 1000 and residentPages "250". textDataKb sums
     * groups 4 to 6. Zeros are written when the process directory is missing or unreadable, or
     * when no line could be read. When statm itself is unreadable, or the pattern finds nothing,
     * stat is left untouched.
     */
    public static void readMemStat(int pid, ProcStat stat)
    {
        File procDir = new File(new File("/proc"), String.valueOf(pid));
        if(procDir.isDirectory() && procDir.canRead())
        {
            File f = new File(procDir, "statm");
            if(!f.canRead()) return;
            String line = null;
            BufferedReader reader = null;
            try{
                reader = new BufferedReader(new FileReader(f), 1024);
                line = reader.readLine();
            }catch(IOException e)
            {
                SmrsDaemon.logMessageWithError(null, 6, "Smrs", e.getMessage(), e);
            }finally{
                if(reader!=null)
                {
                    try {
                        reader.close();
                    }catch(IOException e2)
                    {
                        SmrsDaemon.logMessageWithError(null, 6, "Smrs", e2.getMessage(), e2);
                    }
                }
            }
            if(line != null)
            {
                Matcher matcher = memPattern.matcher(line);
                if(matcher.find())
                {
                    stat.residentPages = matcher.group(2);
                    stat.residentKb = 4 * Integer.valueOf(matcher.group(2)).intValue();
                    stat.sharedKb = 4 * Integer.valueOf(matcher.group(3)).intValue();
                    stat.textDataKb = 4 * Integer.valueOf(matcher.group(4)).intValue() + 4 * Integer.valueOf(matcher.group(5)).intValue() + 4 * Integer.valueOf(matcher.group(6)).intValue();
                }
                return;
            }
        }
        stat.residentPages = "0";
        stat.residentKb = 0;
        stat.sharedKb = 0;
        stat.textDataKb = 0;
    }

    /**
     * For each matching row of /proc/net/tcp, adds a "group2 group3 group4" string to a set in
     * socketsByProc keyed by the row's group 6. The header line is skipped, and reading stops at
     * end of file or at the first empty line. Rows whose group 4 is "0A" still create an empty set
     * for their key but add no entry. Any exception ends the scan and keeps what was already
     * added.
     */
    public static void readTcpConnections(Map socketsByProc)
    {
        File f;
        f = new File("/proc/net/tcp");
        if(!f.canRead()) return;
        BufferedReader reader=null;
        try{
            reader = new BufferedReader(new FileReader(f), 1024);
            reader.readLine();
            for(String line = reader.readLine(); line != null && line.length() != 0; line = reader.readLine())
            {
                Matcher matcher = tcpPattern.matcher(line);
                if(!matcher.find())
                    continue;
                String inodeStr = matcher.group(6);
                Set inodeSet;
                if(socketsByProc.containsKey(inodeStr)){
                    inodeSet = (Set)socketsByProc.get(inodeStr);
                }else{
                    inodeSet = new HashSet();
                    socketsByProc.put(inodeStr, inodeSet);
                }

                String matchStr1 = matcher.group(2);
                String matchStr2 = matcher.group(3);
                String matchStr3 = matcher.group(4);
                if(!matchStr3.equals("0A"))
                    inodeSet.add(matchStr1 + " " + matchStr2 + " " + matchStr3);
            }
        }catch(Exception e)
        {
            SmrsDaemon.logMessageWithError(null,6, "Smrs",e.getMessage(),e);
        }
        finally
        {
            if(reader!=null)
            {
                try {
                    reader.close();
                }
                catch(IOException e1)
                {
                    SmrsDaemon.logMessageWithError(null,6, "Smrs",e1.getMessage(),e1);
                }
            }
        }
    }

    /**
     * Reads the first line of the stat file in procPid and copies the CPU time fields as strings.
     * It returns false, with a level-3 log, when the file can't be read or cpuPattern finds
     * nothing.
     */
    public static boolean readCpuStat(ProcStat procStat, File procPid)
    {
        File f;
        f = new File(procPid, "stat");
        if(!f.canRead()) {
            SmrsDaemon.logMessage(null, 3, "Smrs", "Can't read stat file:"
                            + f.getPath());
            return false;
        }
        String line = null;
        BufferedReader vbr = null;
        try
        {
            vbr = new BufferedReader(new FileReader(f), 1024);
            line = vbr.readLine();
        }
        catch(IOException e)
        {
            SmrsDaemon.logMessageWithError(null,6, "Smrs", e.getMessage(), e);
        }
        finally
        {
            if(vbr!=null)
            {
                try {
                    vbr.close();
                }
                catch(IOException e2)
                {
                    SmrsDaemon.logMessageWithError(null,6, "Smrs", e2.getMessage(), e2);
                }
            }
        }
        if(line != null)
        {
            Matcher m = cpuPattern.matcher(line);
            if(m.find())
            {
                procStat.pid = m.group(1);
                procStat.userTime = m.group(5);
                procStat.systemTime = m.group(6);
                procStat.childUserTime = m.group(7);
                procStat.childSystemTime = m.group(8);
                // The start time in ticks is multiplied by 10 to give ms and offset by boot time;
                // for example, 500 ticks with boot time B gives B + 5000. If boot time could not
                // be read, the result is relative to boot.
                procStat.startTimeMs = 10L * Long.valueOf(m.group(13)).longValue() + getBootTime();
                return true;
            }
        }
        SmrsDaemon.logMessage(null, 3, "Smrs", "CPU pattern not match:" + line + "," + f.getPath());
        return false;
    }

    /**
     * Cached boot time in ms, where 0 means not yet read; getBootTime reads and writes it under
     * the class lock.
     */
    private static long bootTimeMs = 0L;
}
