#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied into
# target/aars (their classes onto the class paths), then links the app's resources with theirs
# through Debian's aapt, which writes the R classes and the resource APK that Robolectric loads.
set -euo pipefail
T=target
rm -rf "$T/aar"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/tmp"

unpack() { # $1: main or test, $2: where their classes go
  [ -d "$T/aars/$1" ] || return 0
  find "$T/aars/$1" -name '*.aar' | sort | while read -r aar; do
    dir="$T/aar/$1/$(basename "$(dirname "$(dirname "$aar")")")-$(basename "$aar" .aar)"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      # unzip exits 11 when a jar holds nothing outside META-INF
      if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d "$2" > /dev/null || [ $? -eq 11 ]; fi
    done
  done
}
unpack main "$T/classes"
unpack test "$T/test-classes"

res=()
packages=()
for dir in "$T"/aar/main/*; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$T/resources.ap_"

printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' \
  "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > "$T/test-classes/com/android/tools/test_config.properties"
