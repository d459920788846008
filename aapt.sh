#!/usr/bin/env bash
# Makes R.java and the resources .ap_ with Debian's aapt from src/main/res and the AARs' res,
# and unpacks the AARs' classes into the build's classes folder (Maven puts no AAR on a class path).
set -euo pipefail
cd "$(dirname "$0")"
out=${1:-target}
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r"
res=() pkgs=()
for aar in "$out"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/classes"
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(printf "%s\n" "${pkgs[@]}" | sort -u | paste -sd:)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I "$fw" --extra-packages "$extra" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
# Robolectric lists the subfolders of an asset folder only from zip folder entries, which aapt
# does not write: add one for each folder under src/main/assets.
if [ -d src/main/assets ]; then python3 - "$out/resources.ap_" <<'PY'
import os, sys, zipfile
with zipfile.ZipFile(sys.argv[1], "a") as z:
    for d, _, _ in os.walk("src/main/assets"):
        if d != "src/main/assets":
            z.writestr(os.path.relpath(d, "src/main") + "/", "")
PY
fi
