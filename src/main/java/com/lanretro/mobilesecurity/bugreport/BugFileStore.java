package com.lanretro.mobilesecurity.bugreport;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Plain-text store of bugs, each a list of name/value pairs. A line "bug" starts a new bug, and
 * each following "name:value" line adds one pair to it. A line with no colon continues the
 * value before it.
 */
public final class BugFileStore {
    private String filePath = null;

    public BugFileStore(String filePath) {
        this.filePath = filePath;
    }
    /**
     * Returns the bugs in file order. A line with no colon continues the value before it. The name
     * ends at the first colon, so "time:12:30" reads as name "time" and value "12:30".
     */
    public final List readBugs() throws IOException {
        FileReader fileReader = new FileReader(this.filePath);
        BufferedReader bufferedReader = new BufferedReader(fileReader);
        String lineContent = null;
        List bugList = new ArrayList();
        List bugInfo = null;
        while (true) {
            lineContent = bufferedReader.readLine();
            if (lineContent == null) {
                break;
            }
            if (lineContent.equals("bug")) {
                bugInfo = new ArrayList();
                bugList.add(bugInfo);
            } else {
                int delimiter = lineContent.indexOf(':');
                if (delimiter != -1) {
                    String key = lineContent.substring(0, delimiter);
                    String value = lineContent.substring(delimiter + 1);
                    bugInfo.add(new BasicNameValuePair(key, value));
                } else if (bugInfo != null && !bugInfo.isEmpty()) {
                    NameValuePair last = (NameValuePair) bugInfo.remove(bugInfo.size() - 1);
                    bugInfo.add(new BasicNameValuePair(last.getName(), last.getValue() + "\n" + lineContent));
                }
            }
        }
        fileReader.close();
        bufferedReader.close();
        return bugList;
    }

    public final void writeBugs(List bugList) throws IOException {
        // Opens in append mode, so each call adds bugs after those already in the file. To replace
        // the contents, delete the file first.
        FileWriter fileWriter = new FileWriter(this.filePath, true);
        BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
        Iterator bugIter = bugList.iterator();
        while (bugIter.hasNext()) {
            bufferedWriter.write("bug\n");
            Iterator bugInfoIter = ((List) bugIter.next()).iterator();
            while (bugInfoIter.hasNext()) {
                NameValuePair pair = (NameValuePair) bugInfoIter.next();
                bufferedWriter.write(pair.getName() + ":" + pair.getValue() + "\n");
            }
        }
        bufferedWriter.close();
        fileWriter.close();
    }
}
