#!/usr/bin/env bash
# Unpacks the AAR dependencies' classes into the build folder (argument 1, default target/) and links all resources with aapt:
# R.java for the app and each library package, and the resources APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=${1:-$PWD/target}; fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p $t/classes $t/generated-sources/r $t/generated-test-resources/com/android/tools
res=(); pkgs=()
for a in $t/aars/*.aar $t/test-aars/*.aar; do [ -f "$a" ] || continue; d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && unzip -qo "$a"); done
for d in $t/aars/*/; do
  [ -f "$d/classes.jar" ] && (cd $t/classes && unzip -qo "$d/classes.jar" -x 'META-INF/*')
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -d "$d/res" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I $fw -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"
cat > $t/generated-test-resources/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.almefen.ex.flying
P
for d in $t/test-aars/*/; do [ -f "$d/classes.jar" ] && (mkdir -p $t/test-classes && cd $t/test-classes && unzip -qo "$d/classes.jar" -x 'META-INF/*'); done
# Stand-in for the missing native library keyInfo (JWTUtils.getKeyInfo), loaded through java.library.path=<build folder>/native.
[ -n "${JAVA_HOME:-}" ] || JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
mkdir -p $t/native
gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" stubs/keyinfo/keyInfo.c -o $t/native/libkeyInfo.so
