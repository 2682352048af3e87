/*
 * Appends time-stamped entries to a log file in a LOG folder on external storage and reads that
 * file back. writeTxtFile builds the file path, creates the folder and file when they are missing,
 * then reads the whole file into memory and rewrites it with the new entry at the end. readData1
 * and readDate reuse the path that writeTxtFile stores in the static filenameTemp, so they need a
 * write earlier in the same process.
 */
package com.fennotix.wonder_3manager.test;

import android.os.Environment;

import com.fennotix.wonder_3manager.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class FileLog {
    private static String path = Environment.getExternalStorageDirectory().getPath().toString() + "/new_wonderManager/LOG";
    /**
     * Null until writeTxtFile runs; both readers pass it straight to FileReader.
     */
    private static String filenameTemp;

    /**
     * 将字符串写入到文本文件中
     */
    public static synchronized boolean writeTxtFile(String newStr) throws IOException {
        boolean flag = false;
        filenameTemp = path + "/log.txt";
        // Entry format is the message, six dashes, the time from Util.getNowTime, six dashes and
        // CRLF; for example, start becomes start------<time>------ followed by CRLF.
        String filein = newStr + "------" + Util.getNowTime() + "------" + "\r\n";
        // 为写入准备文件
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        FileOutputStream fos = null;
        PrintWriter pw = null;
        try {
            // 行数
            int j = 1;
            // 从原文件中读取一行数据
            String temp = "";
            // 将准备更改的文件内容存入指定的StringBuffer中
            StringBuffer buf = new StringBuffer();
            // 创建文件对象
            File fileout = new File(filenameTemp);
            if (!fileout.exists()) {
                File fielPathTemp = new File(path);
                if (!fielPathTemp.exists()) {//如果文件夹不存在
                    fielPathTemp.mkdirs();//创建文件夹
                }
                fileout.createNewFile();
            }
            // 输入流
            fis = new FileInputStream(fileout);
            isr = new InputStreamReader(fis);
            br = new BufferedReader(isr);

            // Existing lines are joined again with the platform line separator, so earlier CRLF
            // endings are replaced by that separator while the new entry keeps its CRLF.
            while ((temp = br.readLine()) != null) {
                // 将一行数据添中在文件中
                buf = buf.append(temp);
                // 行与行之间的分割
                buf = buf.append(System.getProperty("line.separator"));
                j++;
            }
            //添加新的内容
            buf.append(filein);
            // 将内存中的数据写入到文件中
            fos = new FileOutputStream(fileout);
            pw = new PrintWriter(fos);
            pw.write(buf.toString().toCharArray());
            pw.flush();
            flag = true;
        } catch (IOException e1) {
            // Rethrown only after the finally block has closed each stream that was opened.
            throw e1;
        } finally {
            // 关闭文件流
            if (pw != null) {
                pw.close();
            }
            if (fos != null) {
                fos.close();
            }
            if (br != null) {
                br.close();
            }
            if (isr != null) {
                isr.close();
            }
            if (fis != null) {
                fis.close();
            }
        }
        return flag;
    }

    /**
     * 读入TXT文件
     */
    public void readData1() {
        FileReader read = null;
        try {
            BufferedReader br;
            read = new FileReader(filenameTemp);
            br = new BufferedReader(read);
            String row;
            while ((row = br.readLine()) != null) {
                System.out.println(row);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(read);
        }

    }

    /**
     * 从SD卡读取数据
     */
    public String readDate() {
        // Reads in 1024-char chunks, turns each @@@@@ into a comma and drops the last character;
        // for example, a@@@@@b@@@@@ becomes a,b, and then a,b.
        FileReader read = null;
        String strs = "";
        try {
            read = new FileReader(new File(filenameTemp));
            StringBuffer sb = new StringBuffer();

            char[] buffer = new char[1024];
            int len = read.read(buffer);

            while (len != -1) {
                String str = new String(buffer, 0, len);
                sb.append(str);
                len = read.read(buffer);
            }
            System.out.print(sb.toString());
            strs = sb.toString().replaceAll("@@@@@", ",");
            // 去掉末尾的分隔符，空文件时不截取
            if (strs.length() > 0) {
                strs = strs.substring(0, strs.length() - 1);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(read);
        }
        return strs;
    }

    /**
     * A failure to close is printed instead of thrown, so the readers still return or finish
     * normally.
     */
    private static void close(FileReader read) {
        if (read != null) {
            try {
                read.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
