#!/bin/sh
# Puts the AARs' classes on the class paths and makes R and the resource apk with aapt.
set -e
T=target
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
RES="" PKGS=""
for scope in compile test; do
  [ "$scope" = compile ] && OUT=$T/classes || OUT=$T/test-classes
  for aar in $T/aars/$scope/*.aar; do
    [ -f "$aar" ] || continue
    dir=$T/aar/$(basename "$aar" .aar)
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "$OLDPWD/$aar")
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] && (cd $OUT && jar xf "$OLDPWD/$j")
    done
    rm -rf $OUT/META-INF
    if [ "$scope" = compile ]; then
      [ -d "$dir/res" ] && RES="$RES -S $dir/res"
      if [ -s "$dir/R.txt" ]; then
        PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
      fi
    fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $RES -A src/main/assets \
  --extra-packages "${PKGS#:}" -J $T/generated-sources/r -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
echo "android_resource_apk=$(pwd)/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
