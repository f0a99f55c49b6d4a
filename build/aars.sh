#!/usr/bin/env bash
# Unpacks the AAR dependencies (Maven puts none on a class path) into the class folders and links the
# app's resources with theirs through aapt, writing R for every package and the resources .ap_.
set -euo pipefail
T=$1
X=$T/aar-x
rm -rf "$X" && mkdir -p "$X" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
cd "$T/aars"
# androidx first, so that the support library's copy of a shared class wins
for aar in $(find . -name '*.aar' | sort | awk '/^\.\/androidx\//{print; next} {rest = rest $0 "\n"} END {printf "%s", rest}'); do
  d=$X/${aar%.aar}
  mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  case $aar in ./androidx/test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qo "$jar" -d "$out" -x "META-INF/*" || [ $? -eq 11 ]; }
  done
done
cd - >/dev/null
res=()
for r in $(find "$X" -mindepth 1 -type d -name res | grep -v '/androidx/' | sort); do
  [ -n "$(ls -A "$r")" ] && res+=(-S "$r")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages com.meldenia.base:com.meldenia.user:com.meldenia.manager:android.support.v7.appcompat:android.support.v7.cardview:android.support.constraint:android.support.coordinatorlayout:android.support.design:android.support.v7.recyclerview:android.support.compat:android.support.mediacompat:android.support.transition:com.blankj.utilcode:androidx.appcompat:androidx.coordinatorlayout:androidx.core
