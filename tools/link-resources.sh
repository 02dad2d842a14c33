#!/usr/bin/env bash
# Build step (generate-sources): puts the classes of every AAR on the class path (test-only AARs
# into target/test-classes), links the app's and the AARs' resources with Debian's aapt into R.java
# and target/resources.ap_, and writes the test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
X=$T/aar-x
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
if [ ! -f $X/.done ] || [ pom.xml -nt $X/.done ]; then
  rm -rf $X
  for aar in $T/aars/all/*.aar; do
    name=$(basename "$aar" .aar)
    dest=$X/$name
    mkdir -p "$dest"
    unzip -q -o "$aar" -d "$dest"
    if [ -f "$T/aars/main/$name.aar" ]; then out=$T/classes; else out=$T/test-classes; fi
    for jar in "$dest"/classes.jar "$dest"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
    done
    if [ -d "$dest/res" ]; then
      # aapt1 knows neither <id name="x"/> nor API 31's android:lStar
      find "$dest/res" -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr name="android:lStar"\s*/>##g' {} +
    fi
  done
  touch $X/.done
fi
res_args=(-S src/main/res)
packages=()
for dest in $X/*/; do
  [ -d "$dest/res" ] && [ -n "$(ls -A "$dest/res")" ] && res_args+=(-S "$dest/res")
  if [ -s "$dest/R.txt" ]; then
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dest/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml "${res_args[@]}" -I $FRAMEWORK \
  -J $T/generated-sources/r -F $T/resources.ap_ > $T/aapt.log
# androidx.core reads the attribute that was dropped above; it points at the app-namespace one
core_r=$T/generated-sources/r/androidx/core/R.java
if [ -f "$core_r" ] && ! grep -q ColorStateListItem_android_lStar "$core_r"; then
  sed -i -E 's#^(\s*)public static int ColorStateListItem_lStar *= *([^;]+);#&\n\1public static int ColorStateListItem_android_lStar = \2;#' "$core_r"
fi
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=unnamed.app
PROPS
