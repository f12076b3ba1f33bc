/*
 * Runs a fixed command from the ShellCommand enum as a child process and returns the lines it
 * prints to standard output as a list. The only defined command runs which with the argument su.
 */
package com.umeng.common.location.bridge;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class CommandRunner {
    
    public enum ShellCommand {
        
        /**
         * The array goes to exec unchanged: the first element is the program path and the rest are
         * its arguments, with no shell parsing.
         */
        check_su_binary(new String[]{"/system/xbin/which", "su"});
        
        // Enum properties
        String[] commands;
        
        ShellCommand(String[] commands) {
            this.commands = commands;
        }
    }
    
    @SuppressWarnings("rawtypes")
    public ArrayList runCommand(ShellCommand command) {
        Process process = null;
        ArrayList stdout_arr = new ArrayList();
        try {
            process = Runtime.getRuntime().exec(command.commands);
        } catch (Exception e) {
            // Null means the process never started. An empty list means it started but printed
            // nothing.
            return null;
        }
        BufferedWriter stdin = new BufferedWriter(new OutputStreamWriter(
                process.getOutputStream()));

        BufferedReader stdout = new BufferedReader(new InputStreamReader(
                process.getInputStream()));
        String commandOutput;
        try{
            while ((commandOutput = stdout.readLine()) != null) {
                stdout_arr.add(commandOutput);
            }    
        }catch(Exception e) {}
        finally {
            // Each close is guarded separately so one failure doesn't skip the rest. Lines read
            // before any read error are still returned.
            try { stdin.close(); } catch (Exception e) {}
            try { stdout.close(); } catch (Exception e) {}
            try { process.getErrorStream().close(); } catch (Exception e) {}
            process.destroy();
        }
        return stdout_arr;
    }

}
