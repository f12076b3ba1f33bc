/*
 * Starts a command, writes an exit line to its stdin, gathers its stdout as newline-terminated
 * text, drains stderr and waits for it to finish. Afterwards the streams are closed. A process
 * that exited with a non-zero code or is still running is killed by pid through the Android
 * Process API, falling back to destroy if that throws. The result is null when the command printed
 * nothing or could not be started.
 */
package com.umeng.common.location.bridge;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class ShellUtils {
    private static final String NEWLINE = "\n";
    private static final byte[] EXIT_COMMAND = ("\n" + "exit" + "\n").getBytes();
    /**
     * Static scratch space whose contents are never used; it only gives the stderr reads somewhere
     * to go.
     */
    private static byte[] buffer = new byte[32];

    public static String exec(String... command) {
        Process process = null;
        StringBuilder builder = null;
        InputStream inputStream = null;
        InputStream errStream = null;
        OutputStream outputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        String result = null;
        try {
            process = new ProcessBuilder().command(command)
                    .start();
            outputStream = process.getOutputStream();
            inputStream = process.getInputStream();
            errStream = process.getErrorStream();
            // The "exit" line goes to the child's stdin before its output is read, so a shell
            // reading commands from stdin can end.
            outputStream.write(EXIT_COMMAND);
            outputStream.flush();
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            // The first line is read on its own so that builder stays null when stdout is empty.
            // Output lines "a" and "b" yield "a\nb\n".
            String line = bufferedReader.readLine();
            if (line != null) {
                builder = new StringBuilder();
                builder.append(line)
                        .append(NEWLINE);
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line)
                            .append(NEWLINE);
                }
            }
            // Drain the error stream
            while (errStream.read(buffer) > 0) {
            }
            // Stdout is read to its end before stderr is drained. An exception after some lines
            // were appended still returns that partial text.
            process.waitFor();
        } catch (IOException e) {
        }catch(Exception e) {
            
        }
        finally {
            // Runs on success and failure alike, closing the raw streams before the readers that
            // wrap them.
            closeStreams(outputStream, errStream, inputStream, inputStreamReader, bufferedReader);
            if (process != null) {
                destroyProcess(process);
            }
        }

        if (builder != null) {
            result = builder.toString();
        }
        return result;
    }

    private static void closeStreams(OutputStream outputStream, InputStream errStream, InputStream inputStream, InputStreamReader inputStreamReader, BufferedReader bufferedReader) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
            }
        }
        if (errStream != null) {
            try {
                errStream.close();
            } catch (IOException e) {
            }
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
        if (inputStreamReader != null) {
            try {
                inputStreamReader.close();
            } catch (IOException e) {
            }
        }
        if (bufferedReader != null) {
            try {
                bufferedReader.close();
            } catch (IOException e) {
            }
        }
    }

    private static void killProcess(Process process) {
        int pid = getPid(process);
        // When no pid could be parsed, the method returns without killing or destroying anything.
        if (pid != 0) {
            try {
                android.os.Process.killProcess(pid);
            } catch (Exception e) {
                try {
                    process.destroy();
                } catch (Exception ex) {
                }
            }
        }
    }

    // Reads the pid between '=' and ']' in the process's string form; 0 if it can't be parsed
    private static int getPid(Process process) {
        int pid = 0;
        String string = process.toString();
        try {
            // For a string such as "Process[pid=123]", the text between the first '=' and the
            // first ']' is "123". Any other shape makes parsing throw, leaving 0.
            pid = Integer.parseInt(string.substring(string.indexOf("=") + 1, string.indexOf("]")));
        } catch (Exception e) {
        }
        return pid;
    }

    // Kills the process if it exited with a non-zero code or is still running
    private static void destroyProcess(Process process) {
        try {
            // exitValue throws IllegalThreadStateException while the process is still running, and
            // the catch below sends that case to killProcess too.
            if (process != null && process.exitValue() != 0) {
                killProcess(process);
            }
        } catch (IllegalThreadStateException e) {
            killProcess(process);
        }
    }

}
