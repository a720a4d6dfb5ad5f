#!/bin/bash
# Compiles src/main/res (with each AAR's res/) through Debian's aapt into R classes and the
# resource APK that Robolectric loads, and puts each AAR's classes.jar onto the class path.
# $1: the build directory (default target), where maven-dependency-plugin copied the AARs to aars/.
set -e
cd "$(dirname "$0")/.."
ROOT=$PWD
T=$(realpath -m "${1:-target}")
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/aar-res" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/aar-res" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
EXTRA="cn.com.drararel:cn.com.obrafen:cn.com.obrafen.views:cn.com.ralrinix"
RES_ARGS=(-S src/main/res)
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-x/$name
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  if [ -f "$dir/classes.jar" ]; then (cd "$T/classes" && jar xf "$dir/classes.jar"); fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    cp -r "$dir/res" "$T/aar-res/$name"
    # aapt1 knows no <id name=".."/> in values files
    find "$T/aar-res/$name" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    # nor android:lStar (API 31, core 1.6+): a local attr keeps core's R field ColorStateListItem_android_lStar
    find "$T/aar-res/$name" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<attr name="android:lStar"\s*/>#<attr format="float" name="android_lStar"/>#g' {} +
    RES_ARGS+=(-S "$T/aar-res/$name")
    EXTRA="$EXTRA:$pkg"
  fi
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
  "${RES_ARGS[@]}" "${ASSETS[@]}" -I $FRAMEWORK -F "$T/resources.ap_" --extra-packages "$EXTRA"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_custom_package=com.ralsatro.metacity
PROPS
