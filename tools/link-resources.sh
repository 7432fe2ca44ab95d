#!/usr/bin/env bash
# Unpacks every AAR that Maven copied into target/aars and links the app's resources with theirs, using
# Debian's aapt against its framework-res.apk: writes R.java for the app and for each AAR's package,
# and the resource package that Robolectric loads (target/resources.ap_). Each AAR's classes.jar is
# unpacked into target/classes, which puts it on the compile and test class paths.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk
res_args=()
packages=()
mkdir -p "$target/classes" "$target/generated-sources/r"
for file in "$target"/aars/*.aar; do
  aar=${file%.aar}
  rm -rf "$aar" && mkdir "$aar" && (cd "$aar" && jar xf "$file")
  if [ -f "$aar/classes.jar" ]; then
    (cd "$target/classes" && jar xf "$aar/classes.jar")
  fi
  if [ -d "$aar/res" ]; then
    # aapt1 rejects <id name="x"/>: the same declaration as <item type="id" name="x"/>.
    { grep -rlZ '<id name=' "$aar/res" || true; } | xargs -0 -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
    res_args+=(-S "$aar/res")
  fi
  if [ -s "$aar/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/resources.ap_"
