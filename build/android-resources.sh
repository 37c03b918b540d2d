#!/bin/sh
# Unpacks the AARs that Maven copied to target/aars (classes onto the class path in target/classes),
# links the SDK's resources with theirs through Debian's aapt into R classes and target/resources.ap_,
# and tells Robolectric where the linked resources are.
set -e
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
RES_ARGS=""
PKGS=""
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar/$name"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$T/classes"
    fi
    if [ -d "$dir/res" ]; then
        # Debian's aapt (API 29) knows neither <id name=""/> nor attributes newer than API 29.
        find "$dir/res" -name '*.xml' -exec sed -i -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' -e '/android:lStar/d' {} +
        RES_ARGS="$RES_ARGS -S $dir/res"
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -n "$pkg" ] && [ -d "$dir/res" ]; then
        PKGS="${PKGS:+$PKGS:}$pkg"
    fi
done
ASSETS=""
if [ -d src/main/assets ]; then ASSETS="-A src/main/assets"; fi
# The manifest merger's part: the app's package in place of ${applicationId}.
sed 's/\${applicationId}/com.torrora.android.sdk/g' src/main/AndroidManifest.xml > "$T/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay -M "$T/AndroidManifest.xml" -S src/main/res $RES_ARGS \
    -I /usr/share/android-framework-res/framework-res.apk ${PKGS:+--extra-packages $PKGS} $ASSETS \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
ROOT=$(pwd)
{
    echo "android_resource_apk=$ROOT/$T/resources.ap_"
    echo "android_merged_manifest=$ROOT/$T/AndroidManifest.xml"
    echo "android_custom_package=com.torrora.android.sdk"
    if [ -d src/main/assets ]; then echo "android_merged_assets=$ROOT/src/main/assets"; fi
} > "$T/test-classes/com/android/tools/test_config.properties"
