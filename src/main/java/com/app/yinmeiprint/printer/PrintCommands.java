/*
 * Fixed printer command byte sequences, kept as shared constants that callers append to an output
 * buffer ahead of the text or image they affect. Paired on and off arrays switch a mode that stays
 * set until the matching off or reset sequence is sent, so the order of appends decides what gets
 * styled. Because final fixes only the reference, each array's elements stay writable and are
 * shared by every user, so callers must not alter them.
 */
package com.app.yinmeiprint.printer;

public class PrintCommands {
      public static final byte[] newLine = {0x0D, 0x0A};  //换行
    // 字符打印控制
    public static final byte[] chineseModeOn = {0x1C, 0x26}; //打开中文模式
    public static final byte[] chineseModeOff = {0x1C, 0x2E}; //关闭中文模式
    public static final byte[] initialize = new byte[]{0x1B, 0x40}; //初始化打印机
    public static final byte[] italicOn = {0x1B, 0x34}; //打开斜体
    public static final byte[] italicOff = {0x1B, 0x35}; //关闭斜体
    public static final byte[] boldOn = {0x1B, 0x45}; //打开加粗
    public static final byte[] boldOff = new byte[]{0x1B, 0x46}; //关闭加粗
    public static final byte[] doubleStrikeOn = new byte[]{0x1B, 0x47}; //打开重叠打印
    public static final byte[] doubleStrikeOff = new byte[]{0x1B, 0x48}; //关闭重叠打印
    /**
     * underlineOn, underlineThick and underlineOff share their first seven bytes and differ only
     * in the last one.
     */
    public static final byte[] underlineOn = new byte[]{0x1B, 0x28, 0x2D, 0x03, 0x00, 0x01, 0x01, 0x01}; //打开下划线
    public static final byte[] underlineThick = new byte[]{0x1B, 0x28, 0x2D, 0x03, 0x00, 0x01, 0x01, 0x05}; //打开下划线(加厚)
    public static final byte[] underlineOff = new byte[]{0x1B, 0x28, 0x2D, 0x03, 0x00, 0x01, 0x01, 0x00}; //关闭下划线
    public static final byte[] expandedOn = new byte[]{0x1B, 0x57, 0x01}; //打开宽位打印
    public static final byte[] expandedOff = new byte[]{0x1B, 0x57, 0x00}; //关闭宽位打印
    public static final byte[] chineseDoubleWidthOn = new byte[]{0x1C, 0x57, 0x01}; //打开中文倍宽打印
    public static final byte[] chineseDoubleWidthOff = new byte[]{0x1C, 0x57, 0x00}; //关闭中文倍宽打印
    /**
     * Holds the same bytes as chineseDoubleHeight below, so both names send one identical command.
     */
    public static final byte[] chineseEmphasisOn =  {0x1C, 0x21, 0x08}; //中文强力打印
    /**
     * Holds the same bytes as chineseFontReset below.
     */
    public static final byte[] chineseNormal =  {0x1C, 0x21, 0x00}; //中文正常
    public static final byte[] formFeed = new byte[]{0x0C}; //换页

    public static final byte[] chineseRotateOn = new byte[]{0x1C, 0x76, 0x01}; //打开中文旋转打印
    public static final byte[] chineseRotateOff = new byte[]{0x1C, 0x76, 0x00}; //关闭中文旋转打印

    //下面的代码为样例程序中用到的打印指令
    public static final byte[] chineseDoubleWidth = new byte[]{0x1C, 0x21, 0x04}; //中文两倍宽指令;
    public static final byte[] chineseDoubleHeight = new byte[]{0x1C, 0x21, 0x08}; //中文两倍高指令
    public static final byte[] chineseDoubleSize = new byte[]{0x1C, 0x21, 0x0C}; //中文两倍大小指令
    public static final byte[] chineseFontReset = new byte[]{0x1C, 0x21, 0x00}; //中文复位指令
    public static final byte[] asciiDoubleWidth = new byte[]{0x1B, 0x21, 0x20}; //两倍宽指令;
    public static final byte[] asciiDoubleHeight = new byte[]{0x1B, 0x21, 0x10}; //两倍高指令
    public static final byte[] asciiDoubleSize = new byte[]{0x1B, 0x21, 0x30}; //两倍大小指令
    public static final byte[] asciiNormal = new byte[]{0x1B, 0x21, 0x00}; //正常字体
}
