#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars (classes into the class
# path, res/ into aapt) and compiles the app's resources with Debian's aapt into R classes and a
# resource apk, and tells Robolectric where they are (com/android/tools/test_config.properties).
# usage: android-build.sh [build folder, default target]
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res_args=()
while IFS= read -r aar; do
  dir="$T/aar/$(echo "${aar#$T/aars/}" | tr '/' '_')"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  # Test-only AARs (androidx.test) go on the test class path alone.
  case "$aar" in */androidx/test/*) out="$T/test-classes";; *) out="$T/classes";; esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*'
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done < <(find "$T/aars" -name '*.aar' | sort)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res_args[@]}" -A src/main/assets \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages android.support.compat:android.support.coordinatorlayout:android.support.design:android.support.mediacompat:android.support.transition:android.support.v7.appcompat:android.support.v7.cardview:android.support.v7.recyclerview:com.ogaclejapan.smarttablayout
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_custom_package=com.prinovik.blendmephotoeditor
PROPS
