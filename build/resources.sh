#!/bin/bash
# Unpacks the libraries' aars and makes R (the app's, each R package that the sources import, and
# each library's) and the resource package with aapt.
set -e
out=target
rm -rf $out/aar-res $out/generated-sources/r; mkdir -p $out/aar-res $out/classes $out/generated-sources/r
res_args=()
pkgs=(com.selnevio.recordereditor com.gartetor com.gartetor.core com.elnoren.study.contacts com.elnoren.reader
  com.elnoren.email com.elnoren.facedetection com.baidu.ocr.ui com.elnoren.videoplayer com.elnoren.study.screencast
  com.elnoren.study.account com.elnoren.library com.elnoren.lib_calculator)
for aar in $out/aar/*.aar; do
  name=$(basename $aar .aar)
  dir=$out/aar-res/$name
  mkdir -p $dir && unzip -q -o $aar -x 'jni/*' -d $dir
  [ -f $dir/classes.jar ] && unzip -q -o $dir/classes.jar -d $out/classes 
  [ -d $dir/res ] && [ -n "$(ls $dir/res)" ] && res_args+=(-S $dir/res)
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml | head -1)
  [ -d $dir/res ] && pkgs+=($pkg)
done
asset_args=(); [ -d src/main/assets ] && asset_args=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${asset_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $out/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $out/resources.ap_
mkdir -p $out/test-classes
for aar in $out/aar-test/*.aar; do
  unzip -q -o -p $aar classes.jar > $out/aar-res/test.jar && unzip -q -o $out/aar-res/test.jar -d $out/test-classes 
done
