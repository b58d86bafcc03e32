package com.dalreto;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * Both methods swallow exceptions and report failure through their return value.
 */
public final class FileIo {
	
    /**
     * Reads first line for the text file
     * @param filePath file path
     * @return string content
     */
    public static String readFirstLine(String filePath) {
        // Null for a missing, unreadable or empty file. The returned line excludes its terminator.
        String readStr = null;
        try (FileReader mFileReader=new FileReader(filePath);
             BufferedReader mBufferedReader = new BufferedReader(mFileReader)) {
            readStr = mBufferedReader.readLine();
        } catch (Exception ex) {

        }
        return readStr;
    }

    /**
	 * @param filePath file path
	 * @param writeStr file content    
     * @return true if success otherwise false
     */
    public static boolean writeText(String filePath,String writeStr){
        boolean isSuccess = true;
        try
        {
            // FileWriter truncates an existing file. No newline is added after the text.
            FileWriter mFileWriter=new FileWriter(filePath);  
            BufferedWriter mBufferedWriter = new BufferedWriter(mFileWriter);  
            mBufferedWriter.write(writeStr);  
            mFileWriter.flush();  
            mBufferedWriter.close();  
            mFileWriter.close();  
        }catch (Exception ex) {
            isSuccess = false;
        }
        return isSuccess;
    }
}
