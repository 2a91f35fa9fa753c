#!/usr/bin/env bash
# Runs in Maven's generate-sources phase, after the AAR dependencies are copied to target/aars.
# Maven puts no AAR on a class path, so this unpacks their classes: the app's libraries into
# target/classes, the test libraries (androidx.test) into target/aar-test. Debian's aapt then
# makes R (for the app and each library package) and the resource apk from the app's resources
# and assets and every library's res, and the test config tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf "$T/aar" "$T/aar-test" "$T/generated-sources/r" "$T/test-config"
mkdir -p "$T/aar" "$T/aar-test" "$T/classes" "$T/generated-sources/r" "$T/test-config/com/android/tools"
res=(-S src/main/res)
packages=()
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$T/aar/$name"
    case "$name" in androidx.test*) dest="$T/aar-test" ;; *) dest="$T/classes" ;; esac
    for jar in "$T/aar/$name/classes.jar" "$T/aar/$name"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest" -x 'META-INF/*'
    done
    [ "$dest" = "$T/classes" ] || continue
    if [ -d "$T/aar/$name/res" ] && [ -n "$(ls -A "$T/aar/$name/res")" ]; then
        res+=(-S "$T/aar/$name/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aar/$name/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=s.millionaire
PROPS
