/*
 * Persists app settings in three private, line-based text files (password, state and time) and
 * mirrors them in the static arrays passAndRate, appState and daytimeState. The create methods
 * write default contents. The readers read as many lines as the matching array holds, the init
 * methods load a file into its array, and the update methods overwrite a whole file from an array.
 * createAndCheckFiles is the startup path: it creates any missing file and, when the password file
 * already existed, loads it, fills in missing entries and advances its counter. Write failures are
 * not rethrown, so callers are not told of them.
 */
package com.telvevan.simplecameradisable.utils;

import android.content.Context;

import com.telvevan.simplecameradisable.services.CameraDisableService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileUtils {

	private static FileUtils fileUtils;

	public static final String passwordTxtFile = "encFile.txt";
	public static final String stateTxtFile = "StateFile.txt";
	public static final String timeTxtFile = "TimeFile.txt";

	/**
	 * The array lengths are the line counts the readers expect: 16 state lines, 4 password lines
	 * and 13 time lines. The create methods write exactly these counts.
	 */
	public static String[] appState = new String[16];
	public static String[] passAndRate = new String[4];
	public static String[] daytimeState = new String[13];

	public static final String noPassword = "NoPasswordForMeToday";

	private static String isPurchased = "0";

	private FileUtils(){

	}

	public static FileUtils getInstance() {
		if(fileUtils==null) {
			fileUtils = new FileUtils();
		}
		return fileUtils;
	}


	/**
	 * Returns the value createTimeTxtFile writes at each index from 0 to 12, so getTimeFromTxtFile
	 * can fill lines a shorter file lacks. For example, a file with 11 lines (indices 0 to 10)
	 * gets "0" for indices 11 and 12. Any other index throws IllegalArgumentException.
	 */
	private String getTimeDefaultLine(int pLineNo) {
		switch (pLineNo){
			case 0:
				return "00:00 am";
			case 1:
				return "11:59 pm";
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				return "0";
			case 9:
				return "1234567";
			case 10:
				return "7654321";
			case 11:
			case 12:
				return "0";
			default:
				throw new IllegalArgumentException("Unknown line - " + pLineNo);
		}
	}

	/**
	 * Only checks for the state file in the app's private files directory; it never creates it.
	 */
	public static boolean isStateFileExists(Context pContext){

		File mStateFile = pContext.getFileStreamPath(stateTxtFile);

		return mStateFile.exists();
	}


	public Object[] createAndCheckFiles(Context context){
		Object result[] = new Object[2];

		if(!context.getFileStreamPath(stateTxtFile).exists()){
			createStateTxtFile(context);
		}

		if(!context.getFileStreamPath(timeTxtFile).exists()){
			createTimeTxtFile(context);
		}


		if(!context.getFileStreamPath(passwordTxtFile).exists()){
			createPasswordTxtFile(context);
		}
		else{
			result[0] = false;

			String[] pData = FileUtils.getInstance().getPasswordFromTxtFile(context, passwordTxtFile);
			// pData is the same array now held in passAndRate, so the values filled in below also
			// change the shared array.
			FileUtils.passAndRate = pData;

			
			/*if password exists.*/

			if(pData[2] == null){
				pData[2] = "5";
			}

			if(pData[3] == null){
				pData[3] = "0";
				FileUtils.getInstance().updatePasswordTxtFile(context, pData);
			}

			int count = Integer.parseInt(pData[1]);
			if(count < 10) {
				count++;
				FileUtils.passAndRate[1] = Integer.toString(count);

				//update in pasword.txt file
				FileUtils.getInstance().updatePasswordTxtFile(context, FileUtils.passAndRate);
			}

			result[1] = count;
		}
		
		return result;
	}

	public void createPasswordTxtFile(Context pContext){
		FileOutputStream fileos= null;

		String[] pData = new String[4];

		pData[0] = noPassword;
		pData[1] = "0";
		pData[2] = "0";
		pData[3] = "0";

		try{
			//needs a Context object as a param.
			//private operating mode - file is created only to application and its content is overwritten.
			fileos= pContext.openFileOutput(passwordTxtFile, Context.MODE_PRIVATE);
			OutputStreamWriter outputWriter=new OutputStreamWriter(fileos);
			//writecontent into file encFile.txt above.
			outputWriter.write(pData[0]);
			outputWriter.write("\n");
			outputWriter.write(pData[1]);
			outputWriter.write("\n");
			outputWriter.write(pData[2]);
			outputWriter.write("\n");
			outputWriter.write(pData[2]);
			//flush the buffer into outputWriter
			outputWriter.flush();
			outputWriter.close();

		}catch(IOException e){

		}finally{
			try{
				if(fileos!=null){
					fileos.flush();
					fileos.close();
				}
			}catch (IOException e) {

			}

		}
	}

	public void createStateTxtFile(Context pContext){
		FileOutputStream fileos= null;
		try{
			//needs a Context object as a param.
			//private operating mode - file is created only to application and its content is overwritten.
			fileos= pContext.openFileOutput(stateTxtFile, Context.MODE_PRIVATE);

			OutputStreamWriter outputWriter=new OutputStreamWriter(fileos);
			//writecontent into file StateFile.txt above.
			outputWriter.write("0");
			outputWriter.write("\n");
			outputWriter.write("0");
			outputWriter.write("\n");
			outputWriter.write("33.812104");
			outputWriter.write("\n");
			outputWriter.write("-117.918962");
			outputWriter.write("\n");
			outputWriter.write("1000");
			outputWriter.write("\n");
			outputWriter.write("0");
			outputWriter.write("\n");
			outputWriter.write(isPurchased);
			outputWriter.write("\n");
			outputWriter.write("1000");
			outputWriter.write("\n");
			outputWriter.write("500");
			outputWriter.write("\n");
			outputWriter.write("1");
			outputWriter.write("\n");
			outputWriter.write("1");
			outputWriter.write("\n");
			outputWriter.write("20");
			outputWriter.write("\n");
			outputWriter.write("5000");
			outputWriter.write("\n");
			outputWriter.write("30");
			outputWriter.write("\n");
			outputWriter.write("30000");
			outputWriter.write("\n");
			outputWriter.write("random");
			//flush the buffer into outputWriter
			outputWriter.flush();
			outputWriter.close();

		}catch(IOException e){

		}finally{
			try{
				if(fileos!=null){
					fileos.flush();
					fileos.close();
				}
			}catch (IOException e) {

			}
		}

	}

	/**
	 * Writes the 13 default time lines; getTimeDefaultLine must return the same value for each
	 * index.
	 */
	public void createTimeTxtFile(Context pContext){
		FileOutputStream fileos= null;
		try{
			//needs a Context object as a param.
			//private operating mode - file is created only to application and its content is overwritten.
			fileos= pContext.openFileOutput(timeTxtFile, Context.MODE_PRIVATE);

			OutputStreamWriter outputWriter=new OutputStreamWriter(fileos);
			//writecontent into file TimeFile.txt above.
			outputWriter.write("00:00 am");
			outputWriter.write("\n");
			outputWriter.write("11:59 pm");
			outputWriter.write("\n");
			outputWriter.write("0");
			outputWriter.write("\n");
			outputWriter.write("0");
			outputWriter.write("\n");
			outputWriter.write("0");
			outputWriter.write("\n");
			outputWriter.write("0");
			outputWriter.write("\n");
			outputWriter.write("0");
			outputWriter.write("\n");
			outputWriter.write("0");
			outputWriter.write("\n");
			outputWriter.write("0");
			outputWriter.write("\n");
			outputWriter.write("1234567");
			outputWriter.write("\n");
			outputWriter.write("7654321");
			outputWriter.write("\n");
			outputWriter.write("0");
			outputWriter.write("\n");
			outputWriter.write("0");




			//flush the buffer into outputWriter
			outputWriter.flush();
			outputWriter.close();

		}catch(IOException e){

		}finally{
			try{
				if(fileos!=null){
					fileos.flush();
					fileos.close();
				}
			}catch (IOException e) {

			}

		}

	}

	public String[] getPasswordFromTxtFile(Context pContext, String fileName) {

		try {
			StringBuffer datax = new StringBuffer("");

			// Reads passAndRate.length lines into a new array. Lines past the end of the file come
			// back null, and any IOException, including a missing file, returns null.
			String[] pPassword = new String[passAndRate.length];

			FileInputStream fIn = pContext.openFileInput(fileName);
			InputStreamReader isr = new InputStreamReader(fIn);
			BufferedReader buffreader = new BufferedReader(isr);

			String readString;

			for(int i=0;i<passAndRate.length;i++){
				readString=buffreader.readLine();
				datax.append(readString);
				datax.append("\n");
				pPassword[i]=readString;

			}

			buffreader.close();
			return pPassword;
		}catch (IOException ioe){
			return null;
		}

	}


    public String getServiceState(Context pContext){

	    // Reads a separate service-state file through CameraDisableService and returns its first
	    // entry, or null when that read returns null.
	    String stateOfService[] = CameraDisableService.getServiceStateFromTxtFile(pContext, "ServiceStateFile.txt");

		if(stateOfService!=null) {
			return stateOfService[0];
		}

		return null;
    }

	public String[] getStateFromTxtFile(Context pContext, String fileName) {

		try {
			StringBuffer datax = new StringBuffer("");

			// Uses the same reading rule as the password reader, but is sized by appState and logs
			// each line; a read failure returns null.
			String[] pState = new String[appState.length];

			FileInputStream fIn = pContext.openFileInput(fileName);
			InputStreamReader isr = new InputStreamReader(fIn);
			BufferedReader buffreader = new BufferedReader(isr);

			String readString;

			for(int i = 0; i< appState.length; i++){
				readString=buffreader.readLine();
				Logger.e("simplecameradisable:-->"+readString);
				datax.append(readString);
				datax.append("\n");
				pState[i]=readString;

			}

			buffreader.close();
			return pState;
		}catch (IOException ioe){
			ioe.printStackTrace();
			Logger.e(ioe.getLocalizedMessage());
			return null;
		}

	}

	public String[] getTimeFromTxtFile(Context pContext, String fileName) {

		try {

			String[] pTime = new String[daytimeState.length];

			FileInputStream fIn = pContext.openFileInput(fileName);
			InputStreamReader isr = new InputStreamReader(fIn);
			BufferedReader buffreader = new BufferedReader(isr);

			String readString;

			for(int i = 0; i< daytimeState.length; i++){
				readString=buffreader.readLine();
				// Unlike the other readers, lines missing at the end are filled from
				// getTimeDefaultLine, so a shorter file still yields 13 entries; any exception
				// returns null.
				if(readString == null) {
					readString = getTimeDefaultLine(i);
				}
				pTime[i]=readString;

			}

			buffreader.close();
			return pTime;
		}catch (Exception ioe){
			ioe.printStackTrace();
			return null;
		}

	}

	public void initDayTime(Context pContext){

		// Replaces daytimeState with the file's contents, or with null if the read fails.
		// initPassword and initState below follow the same rule for their arrays.
		FileUtils.daytimeState = FileUtils.getInstance().getTimeFromTxtFile(pContext, FileUtils.timeTxtFile);
	}

	public void initPassword(Context pContext){

		FileUtils.passAndRate = FileUtils.getInstance().getPasswordFromTxtFile(pContext, FileUtils.passwordTxtFile);

	}

	public void initState(Context pContext){
		FileUtils.appState = FileUtils.getInstance().getStateFromTxtFile(pContext, FileUtils.stateTxtFile);

	}

	public void updatePasswordTxtFile(Context context, String[] data){

		FileOutputStream fileos = null;
		try{

			//needs a Context object as a param.
			//private operating mode - file is created only to application and its content is overwritten.
			fileos= context.openFileOutput(passwordTxtFile, Context.MODE_PRIVATE);
			OutputStreamWriter outputWriter=new OutputStreamWriter(fileos);

			// Overwrites the password file with one newline-terminated line per entry. Every entry
			// must be non-null, because the NullPointerException from writing null is not caught
			// by the IOException handler.
			for(int i = 0; i < data.length; i++){
				outputWriter.write(data[i]);
				outputWriter.write("\n");

			}

			//flush the buffer into outputWriter
			outputWriter.flush();
			outputWriter.close();

		}catch(IOException e){

		}finally{
			try{
				if(fileos!=null){
					fileos.flush();
					fileos.close();
				}
			}catch (IOException e) {

			}

		}

	}

	public void updateStateTxtFile(Context context, String[] data){

		Logger.e("Val:-->"+data[1]);

		FileOutputStream fileos = null;
		try{

			//needs a Context object as a param.
			//private operating mode - file is created only to application and its content is overwritten.
			fileos= context.openFileOutput(stateTxtFile, Context.MODE_PRIVATE);
			OutputStreamWriter outputWriter=new OutputStreamWriter(fileos);

			// Uses the same format and null rule as updatePasswordTxtFile, but IO failures print a
			// stack trace instead of being ignored.
			for(int i = 0; i < data.length; i++){

				outputWriter.write(data[i]);
				outputWriter.write("\n");

			}
			//flush the buffer into outputWriter
			outputWriter.flush();
			outputWriter.close();

			Logger.e("Update in State File....");

		}catch(IOException e){

			e.printStackTrace();

		}finally{
			try{
				if(fileos!=null){
					fileos.flush();
					fileos.close();
				}
			}catch (IOException e) {
                e.printStackTrace();
			}

		}

	}

	public void updateTimeTxtFile(Context context, String[] data){

		FileOutputStream fileos = null;
		try{

			//needs a Context object as a param.
			//private operating mode - file is created only to application and its content is overwritten.
			fileos= context.openFileOutput(timeTxtFile, Context.MODE_PRIVATE);
			OutputStreamWriter outputWriter=new OutputStreamWriter(fileos);

			for(int i = 0; i < data.length; i++){
				// Null entries are left out instead of being written. When they are the trailing
				// entries, getTimeFromTxtFile later fills those lines from getTimeDefaultLine.
				if (data[i] != null){
					outputWriter.write(data[i]);
					outputWriter.write("\n");
				}
			}

			//flush the buffer into outputWriter
			outputWriter.flush();
			outputWriter.close();

		}catch(IOException e){

		}finally{
			try{
				if(fileos!=null){
					fileos.flush();
					fileos.close();
				}
			}catch (IOException e) {

			}

		}

	}

}
