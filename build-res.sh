#!/bin/sh
# Unpacks the AARs and the PullToRefresh apklib, runs Debian's aapt over the app's and the
# libraries' resources, and writes the config that points Robolectric at the resource APK.
set -e
T="$1"; B="$(cd "$T/.." && pwd)"; A="$T/aar"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/generated-sources/apklib"
for f in "$A"/*.aar; do
  n="$A/$(basename "$f" .aar)"; rm -rf "$n"; mkdir -p "$n"
  unzip -qo "$f" -d "$n"
  [ -f "$n/classes.jar" ] && unzip -qo "$n/classes.jar" -d "$T/classes"
done
for f in "$T"/aar-test/*.aar; do unzip -p "$f" classes.jar > "$f.jar" && unzip -qo "$f.jar" -d "$T/test-classes"; done
P="$A/library"; rm -rf "$P"; mkdir -p "$P"; unzip -qo "$A/library.apklib" -d "$P"
S="$T/generated-sources/apklib"; rm -rf "$S"; cp -r "$P/src" "$S"
rm -rf "$S/com/handmark/pulltorefresh/library/extras" "$S/com/handmark/pulltorefresh/library/PullToRefreshWebView.java"
RES=""; for r in "$A"/*/res; do [ -d "$r" ] && [ "$r" != "$P/res" ] && RES="$RES -S $r"; done
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" $RES -S "$P/res" \
  --extra-packages android.support.v7.appcompat:com.handmark.pulltorefresh.library \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=com.privovo.health
P
