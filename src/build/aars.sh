#!/usr/bin/env bash
# Explodes each AAR copied by maven-dependency-plugin and puts its classes on the class path.
# usage: aars.sh <dir with *.aar> <exploded dir> <classes dir>
# (maven-dependency-plugin can't unpack .aar itself: "No such archiver: 'aar'")
set -euo pipefail
files=$1; exploded=$2; classes=$3
mkdir -p "$exploded" "$classes"
extract() { # zip dest [entries...]
  local zip=$1 dest=$2; shift 2
  if command -v unzip >/dev/null; then unzip -qo "$zip" "$@" -d "$dest"
  else (cd "$dest" && "${JAVA_HOME:-/usr}/bin/jar" xf "$zip" "$@"); fi
}
n=0
shopt -s nullglob
for aar in "$files"/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$exploded/$name"
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    extract "$(realpath "$aar")" "$dir"
    touch "$dir/.done"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && extract "$(realpath "$jar")" "$classes"
  done
  n=$((n+1))
done
echo "aars: $n AARs from $files -> classes in $classes"
