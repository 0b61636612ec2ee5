#!/bin/bash
# Unpacks the Android libraries (AARs) that Maven copied into $T/aar: their classes go into
# $T/classes, and Debian's aapt compiles their res with the app's into R classes and the
# resource apk that Robolectric reads.
set -e
T="$1"
FRAMEWORK="$2"
X="$T/aar-x"
mkdir -p "$X" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
if [ ! -f "$X/.done" ] || [ -n "$(find "$T/aar" -newer "$X/.done" -name '*.aar')" ]; then
    for aar in "$T"/aar/*.aar; do
        name=$(basename "$aar" .aar)
        rm -rf "$X/$name"
        unzip -qo "$aar" -d "$X/$name"
        for jar in "$X/$name"/classes.jar "$X/$name"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$T/classes"
        done
    done
    touch "$X/.done"
fi
res=()
packages=com.mycompany.app
for dir in "$X"/*/; do
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$package" ] && packages="$packages:$package"
done
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$FRAMEWORK" --extra-packages "$packages" -F "$T/classes/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/classes/resources.ap_
android_custom_package=com.mycompany.app.soulbrowser
PROPS
