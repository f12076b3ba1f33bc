package veltevia.cmflutterplugin.kinfoc;

import java.io.File;

public class FileUtils {

  /**
   * 根据文件路径新建一个文件夹
   *
   * @param folder_path 文件夹路径
   */
  public static File createDir(String folder_path) {
    File folder = new File(folder_path);
    // mkdir creates only the last path element and its result is ignored, so the returned File may
    // not exist.
    folder.mkdir();
    return folder;
  }

  /**
   * 根据文件路径删除文件
   *
   * @param file_path 文件路径
   * @return true or false
   */
  public static boolean deleteFile(String file_path) {
    File file = new File(file_path);
    // Returns false for directories and missing paths, and when delete fails.
    if (file.isFile() && file.exists()) {
      return file.delete();
    } else {
      return false;
    }
  }

  /**
   * 删除指定文件夹下所有文件和文件夹
   *
   * @param directory 路径
   */
  public static void deleteDir(String directory) {
    try {
      clearDir(directory);// 删除完里面所有内容
      String filePath = directory.toString();
      File myFilePath = new File(filePath);
      myFilePath.delete(); //删除空文件夹;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 清空一个文件夹下所有文件和文件夹
   *
   * @param directory 路径
   */
  public static boolean clearDir(String directory) {
    File dirFile = new File(directory);
    boolean flag = false;
    // A missing path or a plain file gives false.
    if (!dirFile.exists() || (!dirFile.isDirectory())) {

    } else {
      String[] tempList = dirFile.list();
      File temp = null;
      for (int i = 0; i < tempList.length; i++) {
        if (directory.endsWith(File.separator)) {
          temp = new File(directory + tempList[i]);
        } else {
          temp = new File(directory + File.separator + tempList[i]);
        }
        if (temp.isFile()) {
          temp.delete();
        }
        if (temp.isDirectory()) {
          // Subdirectories are emptied recursively, then removed. flag becomes true only if a
          // subdirectory was found, never for plain files alone.
          clearDir(directory + File.separatorChar + tempList[i]);//清空子文件夹
          deleteDir(directory + File.separatorChar + tempList[i]);//删除子文件夹
          flag = true;
        }
      }
    }
    return flag;
  }
}
