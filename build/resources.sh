#!/usr/bin/env bash
# Android side of the Maven build (run by exec-maven-plugin in generate-sources):
#  - unpacks the classes of each AAR (target/aars/main, target/aars/classes) into target/classes, and those of the
#    test-only AARs into target/test-classes, as an APK build would put them into the app;
#  - compiles each AAR's res/ and src/main/res with aapt2 and links them with the manifest into
#    target/app.ap_ (the resource package that Robolectric reads), keeping the ids of
#    build/stable_ids.txt, and writes the R classes to target/generated-sources/r;
#  - writes Robolectric's test_config.properties.
set -euo pipefail
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
T=${BUILD_DIR:-target}
AAPT=$T/aapt
mkdir -p $AAPT/lib $AAPT/unpacked $T/classes $T/test-classes $T/generated-sources/r $T/no-source-path

# App packages that use R besides the manifest's own package
APP_PACKAGES="com.lansabex.docviewer:com.lansabex.mysinglesquare.appmessage:unnamed"

unpack() { # aar, classes dir
  local aar=$1 out=$2 name dir
  name=$(basename "$aar" .aar)
  dir=$AAPT/unpacked/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    touch "$dir/.done"
  fi
  if [ ! -f "$out/.aar-$name" ]; then
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/*' -d "$out"
    done
    touch "$out/.aar-$name"
  fi
}

LIBS=()
PACKAGES=$APP_PACKAGES
for aar in $T/aars/main/*.aar; do
  unpack "$aar" $T/classes
  name=$(basename "$aar" .aar)
  dir=$AAPT/unpacked/$name
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    if [ ! -f "$AAPT/lib/$name.zip" ] || [ "$dir/.done" -nt "$AAPT/lib/$name.zip" ]; then
      aapt2 compile --dir "$dir/res" -o "$AAPT/lib/$name.zip"
    fi
    LIBS+=(-R "$AAPT/lib/$name.zip")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && PACKAGES="$PACKAGES:$pkg"
  fi
done
for aar in $T/aars/classes/*.aar; do
  unpack "$aar" $T/classes
done
for aar in $T/aars/all/*.aar; do
  [ -f "$T/aars/main/$(basename "$aar")" ] || unpack "$aar" $T/test-classes
done

APP=()
if [ -d src/main/res ]; then
  rm -f $AAPT/app.zip
  aapt2 compile --dir src/main/res -o $AAPT/app.zip
  APP=(-R $AAPT/app.zip)
fi
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)

rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt2 link -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml \
  --auto-add-overlay "${LIBS[@]}" "${APP[@]}" "${ASSETS[@]}" \
  --stable-ids build/stable_ids.txt --extra-packages "$PACKAGES" \
  --java $T/generated-sources/r -o $T/app.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.lansabex.squaremessenger
EOF
