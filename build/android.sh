#!/usr/bin/env bash
# Android part of the Maven build (no Gradle, no Android SDK here): unpacks the AAR libraries
# into target/classes and runs Debian's aapt on the app's and the libraries' resources, giving
# the R classes (target/generated-sources/r) and the resource package Robolectric reads.
# Usage: android.sh <target dir> <manifest package> <extra R packages, colon separated>
set -euo pipefail
target=$1 package=$2 extra=$3
base=$(cd "$(dirname "$0")/.." && pwd)
work=$target/aar
classes=$target/classes
rm -rf "$work" "$target/generated-sources/r" "$target/android"
mkdir -p "$work" "$classes" "$target/generated-sources/r" "$target/android"

res_args=(-S "$base/src/main/res")
ids=$work/ids/values/ids.xml
mkdir -p "$(dirname "$ids")"
echo '<?xml version="1.0" encoding="utf-8"?><resources>' > "$ids.tmp"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$work/$name
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' -d "$classes"
  done
  if [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && extra="$extra:$pkg"
  fi
  if [ -d "$dir/res" ]; then
    # aapt v1 reads neither <id name="x"/> nor a format on android: attributes in a styleable.
    find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
    res_args+=(-S "$dir/res")
  fi
  if [ -f "$dir/R.txt" ]; then
    awk '$2 == "id" {print "<item type=\"id\" name=\"" $3 "\"/>"}' "$dir/R.txt" >> "$ids.tmp"
  fi
done
sort -u "$ids.tmp" | grep -v '^<?xml\|^<resources' > "$ids.body" || true
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'; cat "$ids.body"; echo '</resources>'; } > "$ids"
rm -f "$ids.tmp" "$ids.body"
res_args+=(-S "$work/ids")

extra=$(echo "$extra" | tr ':' '\n' | grep -v "^$package\$" | grep . | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/android/resources.ap_"
cp "$base/src/main/AndroidManifest.xml" "$target/android/AndroidManifest.xml"
