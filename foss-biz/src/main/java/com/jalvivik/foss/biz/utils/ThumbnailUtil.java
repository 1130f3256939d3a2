/*
 * Builds small images from media files with Java2D and ImageIO. For a video, an FFmpeg grabber
 * decodes frames until it finds a usable one after the sixth, which is stretched to the requested
 * size and written as PNG. For a picture, the source is read, optionally shrunk to keep its
 * proportions, redrawn onto an RGB canvas and written in its own format. When the source picture
 * is absent, the method waits a second and calls itself again until its attempt counter passes 20.
 */
package com.jalvivik.foss.biz.utils;

import com.jalvivik.foss.enums.ThumbnailEnum;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.Java2DFrameConverter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThumbnailUtil {

    private static final Logger log = LoggerFactory.getLogger(ThumbnailUtil.class);

    /**
     * 生成视频封面图，获取视频截图，生成图片
     * 1.跳过前6帧，取之后第一张有画面的帧
     * 2.生成图片
     *
     * @param filePath 源文件路径
     * @param savePath 截图保存路径
     */
    public static String thumbnailVideo(String filePath, String savePath, int width, int height) throws IOException {
        // start() runs before the try, so the finally block calls stop() only on a grabber that
        // started.
        FFmpegFrameGrabber grabber = FFmpegFrameGrabber.createDefault(filePath);
        grabber.start();
        try {
            // 获取视频文件总帧数
            int frameCount = grabber.getLengthInFrames();

            for (int i = 0; i < frameCount; i++) {
                // 跳过前6帧，从之后第一张有画面的帧生成图片
                Frame frame = grabber.grabImage();
                // Frames 0 to 5 are always skipped. The frame count is an estimate, so the video
                // may end (null frame) before it. If no later frame has an image, nothing is
                // written, but savePath is still returned.
                if (i > 5 && frame != null && frame.image != null) {
                    doExecuteFrame(frame, savePath, width, height);
                    break;
                }
            }
        } finally {
            grabber.stop();
        }
        return savePath;
    }

    private static void doExecuteFrame(Frame frame, String targetFilePath, int width, int height) throws IOException {
        // The output is always PNG, whatever extension targetFilePath carries.
        String format = "png";
        if (null == frame || null == frame.image) {
            return;
        }

        Java2DFrameConverter converter = new Java2DFrameConverter();
        BufferedImage srcImage = converter.getBufferedImage(frame);

        // 根据指定的宽高重新绘制图片
        BufferedImage targetImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics g = targetImage.getGraphics();
        // Stretches the frame to exactly width by height without keeping its proportions.
        // Transparent pixels are filled with light grey.
        g.drawImage(srcImage, 0, 0, width, height, Color.LIGHT_GRAY, null);
        g.dispose();

        // 写出图片到文件
        File output = new File(targetFilePath);
        ImageIO.write(targetImage, format, output);
    }

    /**
     * 生成缩略图，重绘大小
     *
     * @param w        缩略图宽,单位px
     * @param h        缩略图高,单位px
     * @param filePath 原图路径
     * @param savePath 缩略图保存路径
     * @param force    true 强制按指定宽高缩放，false 按比例缩放
     */
    public static boolean thumbnailImage(String filePath, int w, int h, String savePath, boolean force, int tryTimes) throws IOException {
        boolean success = true;
        log.info(">>>>>>第{}次生成缩略图片", tryTimes);
        // The retry call below passes this normalised path on.
        filePath = filePath.replace("\\", "/");
        File imgFile = new File(filePath);
        if (imgFile.exists()) {
            // The text after the last dot is matched case-insensitively against ImageIO's readable
            // format names. A name with no dot, or an unknown suffix, gives false without the file
            // being read.
            String[] types = ImageIO.getReaderFormatNames();
            String suffix = null;
            if (imgFile.getName().indexOf(".") > -1) {
                suffix = imgFile.getName().substring(imgFile.getName().lastIndexOf(".") + 1);
            }
            // 判断后缀是否为支持读取的图片格式
            if (suffix != null && Arrays.stream(types).anyMatch(suffix::equalsIgnoreCase)) {
                Image img = ImageIO.read(imgFile);// 构造Image对象
                // null when ImageIO cannot decode the content: no size to keep, as with force
                if (!force && img != null) {
                    int srcWidth = img.getWidth(null);
                    int srcHeight = img.getHeight(null);
                    // The smaller ratio decides which side keeps its requested size. For example,
                    // 4000x3000 to 200x200 gives 20 against 15, which is not smaller, so h stays
                    // 200 and w becomes 266.67, formatted to 267.
                    if (srcWidth * 1.0 / w < srcHeight * 1.0 / h) {
                        if (srcWidth > w) {
                            h = Integer.parseInt(
                                    new DecimalFormat("0").format(srcHeight * w / (srcWidth * 1.0)));
                        }
                    } else {
                        if (srcHeight > h) {
                            w = Integer.parseInt(
                                    new DecimalFormat("0").format(srcWidth * h / (srcHeight * 1.0)));
                        }
                    }
                }

                // 绘制缩小后的图
                BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                Graphics g = bi.getGraphics();
                // Draws the whole source scaled into the w by h canvas.
                g.drawImage(img, 0, 0, w, h, Color.LIGHT_GRAY, null);
                g.dispose();

                // 输出到文件流
                File newImageFile = new File(savePath);
                // The output is written in the source file's own format; false when no writer
                // for that format wrote it.
                boolean writeState = ImageIO.write(bi, suffix, newImageFile);
                log.info("图片写入结果:{},原始图片路径:{},新图片路径:{}", writeState, imgFile.getAbsoluteFile(), newImageFile.getAbsoluteFile());
                success = writeState;

            } else {
                // An unsupported suffix fails at once, with no retry.
                success = false;
            }

        } else {
            // Each missing-file attempt sleeps one second, so a file that never appears costs
            // about twenty seconds when the counter starts at 1.
            log.error("原始图片不存在:{}", imgFile.getAbsoluteFile());
            try {
                TimeUnit.SECONDS.sleep(1);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and gives up instead of retrying.
                Thread.currentThread().interrupt();
                return false;
            }

            // Starting from 1, attempts 1 to 20 run. The twentieth failure returns false and logs
            // 20.
            if (++tryTimes > 20) {
                log.error("总尝试了{}次生成图片失败", tryTimes - 1);
                return false;
            }

            // Each retry adds one level of recursion, bounded by the counter.
            success = thumbnailImage(filePath, w, h, savePath, force, tryTimes);
        }
        return success;
    }

    /**
     * Manual run: a forced resize to the THUMBNAIL1 width and height, as the first attempt.
     */
    public static void main(String[] args) throws IOException {
        String filePath = "D:\\txtfile\\real\\43e474eb645fd06b5e35a9e42615d80c\\IMG_5062.jpg";
        String savePath = "D:\\txtfile\\thumbnail\\43e474eb645fd06b5e35a9e42615d80c1.jpg";
        ThumbnailUtil.thumbnailImage(filePath, ThumbnailEnum.THUMBNAIL1.getWidth(), ThumbnailEnum.THUMBNAIL1.getHeight(), savePath, true, 1);
    }

}
