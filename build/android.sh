#!/usr/bin/env bash
# Puts the AARs' classes on the class path, links the resources with aapt (which writes R)
# and tells Robolectric where the manifest and the linked resources are.
# Usage: android.sh <project dir> <build dir>; Maven runs it in generate-sources.
set -euo pipefail
base=$1
cd "$2"
for aar in aar/*/*.aar aar-test/*/*.aar; do
    [ -f "$aar" ] && unzip -qo "$aar" -d "$(dirname "$aar")"
done
mkdir -p classes test-classes generated-sources/r test-config/com/android/tools
for jar in aar/*/classes.jar aar/*/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d classes -x 'META-INF/*'
done
for jar in aar-test/*/classes.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d test-classes -x 'META-INF/*'
done
res=() packages=()
for dir in aar/*/; do
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    [ -s "$dir/R.txt" ] && packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J generated-sources/r -F resources.ap_
cat > test-config/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$PWD/resources.ap_
android_custom_package=com.fenvario.trollsbook
PROPS
