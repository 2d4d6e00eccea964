#!/usr/bin/env bash
# Maven runs this in generate-sources: unzips the classes of every AAR that Maven copied into the build's
# classes, and lets Debian's aapt make R of com.cyvolio.niux.mobilegame.sdk (and of each AAR's package)
# and the resource apk that Robolectric reads, from src/main/res and each AAR's res.
# Usage: aapt.sh AAR_DIR CLASSES_DIR R_SOURCE_DIR RESOURCE_APK
set -euo pipefail
aars=$1 classes=$2 gen=$3 apk=$4
mkdir -p "$classes" "$gen"
res=(-S src/main/res) packages=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  [ -d "$dir" ] || unzip -q -o "$aar" -d "$dir"
  [ ! -f "$dir/classes.jar" ] || unzip -q -o "$dir/classes.jar" -d "$classes"
  [ ! -d "$dir/res" ] || res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -M src/main/AndroidManifest.xml "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$apk"
