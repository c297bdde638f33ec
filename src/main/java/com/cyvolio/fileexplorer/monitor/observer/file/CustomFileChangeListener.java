package com.cyvolio.fileexplorer.monitor.observer.file;

/**
 * 文件的创建,删除和移动监听接口
 */

public interface CustomFileChangeListener {
    /**
     * 文件创建事件
     * @param filePath 创建的文件的全路径
     */
    void onFileCreate(String filePath);

    /**
     * 文件删除事件
     * @param filePath 删除的文件的全路径
     */
    void onFileDelete(String filePath);

    /**
     * 文件移动事件
     * @param filePath 移动的文件的全路径
     */
    void onFileMove(String filePath);
}
