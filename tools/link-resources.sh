#!/usr/bin/env bash
# Build step (generate-sources): fetches the AARs listed in tools/aars.txt ("group:artifact:version",
# "test" after it for test-only ones; Maven puts no AAR on a class path), puts their classes on the
# class path (test-only ones into target/test-classes), links the app's and the AARs' resources with
# Debian's aapt into R.java and target/resources.ap_, and writes the test_config.properties that
# Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
X=$T/aar-x
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
if [ ! -f $X/.done ] || [ tools/aars.txt -nt $X/.done ]; then
  rm -rf $X $T/aars
  mkdir -p $T/aars
  {
    echo '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
    echo '<groupId>unnamed</groupId><artifactId>aars</artifactId><version>1</version><dependencies>'
    while read -r coordinates scope; do
      IFS=: read -r group artifact version <<< "$coordinates"
      echo "<dependency><groupId>$group</groupId><artifactId>$artifact</artifactId><version>$version</version><type>aar</type>"
      echo '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>'
    done < tools/aars.txt
    echo '</dependencies></project>'
  } > $T/aars/pom.xml
  mvn -B -q -f $T/aars/pom.xml dependency:copy-dependencies -Dmdep.prependGroupId=true -DoutputDirectory=.
  while read -r coordinates scope; do
    IFS=: read -r group artifact version <<< "$coordinates"
    name=$group.$artifact-$version
    dest=$X/$name
    mkdir -p "$dest"
    unzip -q -o "$T/aars/$name.aar" -d "$dest"
    if [ "$scope" = test ]; then out=$T/test-classes; else out=$T/classes; fi
    for jar in "$dest"/classes.jar "$dest"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
    done
    if [ -d "$dest/res" ]; then
      # aapt1 knows neither <id name="x"/> nor API 31's android:lStar
      find "$dest/res" -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr name="android:lStar"\s*/>##g' {} +
    fi
  done < tools/aars.txt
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
