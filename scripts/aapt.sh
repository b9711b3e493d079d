#!/usr/bin/env bash
# Compile the app's resources plus every unpacked AAR's res/ with Debian's aapt (v1)
# into R.java files (app + every library package) and a binary resource package (.ap_).
# Usage: aapt.sh <manifest> <app-res-dir> <stubs-res-dir> <aar-unpack-dir> <R-java-out-dir> <ap_-file> [own-extra-packages a:b]
set -euo pipefail
manifest=$1 appres=$2 stubres=$3 aardir=$4 rout=$5 apk=$6 ownpkgs=${7:-}
framework=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install -y android-framework-res" >&2; exit 1; }

# app res first (first -S wins), then the stand-ins' res, then every AAR's res as an overlay
args=(-S "$appres" -S "$stubres")
assets=()
appassets="$(dirname "$appres")/assets"
[ -d "$appassets" ] && assets+=(-A "$appassets")
pkgs=()
for d in "$aardir"/*/; do
  [ -d "$d/res" ] && args+=(-S "${d%/}/res")
  [ -n "$(ls -A "$d/assets" 2>/dev/null)" ] && assets+=(-A "${d%/}/assets")
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
if [ -n "$ownpkgs" ]; then IFS=: read -ra own <<<"$ownpkgs"; pkgs+=("${own[@]}"); fi
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

rm -rf "$rout"; mkdir -p "$rout" "$(dirname "$apk")"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$manifest" "${args[@]}" ${assets[@]+"${assets[@]}"} \
  -I "$framework" \
  -J "$rout" -F "$apk" \
  --extra-packages "$extra"
