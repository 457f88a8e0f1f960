/*
 * Fixed file paths under AppConfig.rootPath: temporary camera captures for avatar, banner and
 * viewpoint images, plus cropped JPEG outputs for avatar and banner.
 */
package com.cydavo.app.photo;

import com.cydavo.app.utils.AppConfig;

public class PhotoFilePaths {
    public static final String avatarCameraPath = AppConfig.rootPath + "avatar_camera.temp";
    public static final String bannerCameraPath = AppConfig.rootPath + "banner_camera.temp";
    public static final String viewpointCameraPath = AppConfig.rootPath + "viewpoint_camera.temp";

    public static final String avatarCropPath = AppConfig.rootPath + "avater_crop.jpg";
    public static final String bannerCropPath = AppConfig.rootPath + "banner_crop.jpg";
}
