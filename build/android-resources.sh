#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the androidx AARs that copy-dependencies
# left in target/aar, builds the question database asset from src/main/db, and links the
# resources with Debian's aapt into target/resources.ap_ (read by Robolectric) plus the R classes
# of the androidx packages. The app's own R.java stays the one in src/main/java.
set -euo pipefail
framework_res=$1
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar-unpacked" "$t/assets" "$t/generated-sources/aapt"
mkdir -p "$t/aar-unpacked" "$t/assets" "$t/generated-sources/aapt" "$t/classes"

res_args=(-S src/main/res)
packages=()
for aar in "$t"/aar/*.aar; do
  dir="$t/aar-unpacked/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  # Maven puts no AAR on a class path: their classes join the main output.
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$t/classes"; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # Debian's aapt 1 does not take the <id name="x"/> shorthand.
    find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

sqlite3 "$t/assets/english" < src/main/db/english.sql

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -A "$t/assets" -I "$framework_res" -J "$t/generated-sources/aapt" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$t/resources.ap_"
rm -f "$t/generated-sources/aapt/jp/gr/java_conf/kutze02/jenglish330/R.java"
