#!/usr/bin/env bash
# Build step run by Maven in generate-sources. Unpacks the AARs that Maven copied to target/aars,
# puts their classes on the class path (the test-scope androidx.test ones into test-classes) and
# runs aapt over the app's and the libraries' resources: R of every package into
# target/generated-sources/r, the linked resources into target/resources.ap_ for Robolectric.
set -euo pipefail
T=target
rm -rf $T/aar
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
res=()
pkgs=()
for a in $T/aars/*.aar; do
  n=$(basename "$a" .aar)
  d=$T/aar/$n
  unzip -qo "$a" -d "$d"
  case "$n" in androidx.test.*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    # Exit code 11 is an empty jar, such as the one of an umbrella AAR.
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out" || [ $? -eq 11 ]; fi
  done
  [ "$out" = $T/classes ] || continue
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_
