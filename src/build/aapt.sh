#!/usr/bin/env bash
# Generates R.java (app + every AAR package) and a binary resources APK with aapt 10 (Debian's aapt,
# linked against Debian's API-29 framework-res.apk).
# usage: aapt.sh <project.basedir> <project.build.directory>
set -euo pipefail
base=$1
out=$2
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install android-framework-res" >&2; exit 1; }

# --- make AAR res (written for aapt2 and compileSdk >= 31) digestible for aapt 10 / API 29 -------------
fwattrs="$out/framework-attrs.txt"
aapt dump resources "$framework" \
  | sed -nE 's#.*spec resource 0x0101[0-9a-f]{4} android:attr/([A-Za-z_0-9]+): flags=0x40000000.*#\1#p' \
  | sort -u > "$fwattrs"
for d in "$out"/aars/*/res; do
  [ -f "$d/../.sanitized" ] && continue
  # 1. resource dirs for API > 29 (-v30, -v31, ...) reference framework resources aapt 10 doesn't know
  find "$d" -mindepth 1 -maxdepth 1 -type d | grep -E -- '-v(3[0-9]|[4-9][0-9])($|-)' | xargs -r rm -rf || true
  # 2. aapt2-only <id name="x"/>  ->  <item type="id" name="x"/>  ("Found tag id where item is expected")
  grep -rlE '<id +name=' "$d" --include='*.xml' | xargs -r sed -i -E 's#<id( +name="[^"]*")[^/>]*/>#<item type="id"\1/>#g' || true
  # 3. framework attrs newer than API 29 (android:lStar in core >= 1.7): keep the styleable field name
  #    (<attr name="android:X"/> -> local attr android_X gives the same R.styleable.Foo_android_X), drop uses
  for a in $( (grep -rhoE '(name="android:[A-Za-z_0-9]+"|android:[A-Za-z_0-9]+=)' "$d" || true) | sed -E 's#.*android:([A-Za-z_0-9]+).*#\1#' | sort -u | comm -23 - "$fwattrs"); do
    grep -rl "android:$a\\b" "$d" | xargs -r sed -i -E \
      -e "s#<attr name=\"android:$a\" */>#<attr name=\"android_$a\" format=\"reference|color|boolean|dimension|float|integer|string|fraction\"/>#g" \
      -e "s#<item name=\"android:$a\">[^<]*</item>##g" \
      -e "s# android:$a=\"[^\"]*\"##g"
    echo "aapt.sh: $(basename "$(dirname "$d")"): framework attr android:$a is newer than $(basename "$framework"): renamed/dropped" >&2
  done
  # 4. aapt2 tolerates a format on a framework attr in a declare-styleable (<attr format="float" name="android:alpha"/>,
  #    constraintlayout 2.0.4) and the same <attr name="x"/> twice; aapt 10: 'Attribute "android:alpha" has already been defined'
  grep -rlE '<attr format="[^"]*" name="android:' "$d" --include='*.xml' \
    | xargs -r sed -i -E 's#<attr format="[^"]*" name="(android:[A-Za-z_0-9]+)" */>#<attr name="\1"/>#g' || true
  grep -rl '<declare-styleable' "$d" --include='*.xml' | xargs -r perl -0pi -e \
    's{(<declare-styleable\b.*?</declare-styleable>)}{my $b=$1; my %s; $b =~ s{\s*<attr name="([^"]+)"\s*/>}{$s{$1}++ ? "" : $&}ge; $b}gse' || true
  # 5. aapt2 lets a layout point at an id declared later elsewhere (@id/x); aapt 10 needs @+id/x
  #    ("No resource found that matches the given name (at 'checkedButton' with value '@id/...')")
  find "$d" -path '*/values*' -prune -o -name '*.xml' -print | xargs -r grep -l '"@id/' | xargs -r sed -i 's#"@id/#"@+id/#g' || true
  touch "$d/../.sanitized"
done

res_args=(-S "$base/src/main/res")
pkgs=()
for d in "$out"/aars/*/; do
  d=${d%/}
  [ -f "$d/AndroidManifest.xml" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

gen="$out/generated-sources/r"
tmp="$out/r-tmp"
rm -rf "$tmp"; mkdir -p "$tmp"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" \
  "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$extra" \
  -J "$tmp" \
  -F "$out/app-res.ap_"
# replace R.java only when it changed, so that javac's stale-source check doesn't recompile everything each build
mkdir -p "$(dirname "$gen")"
if diff -rq "$tmp" "$gen" >/dev/null 2>&1; then rm -rf "$tmp"; else rm -rf "$gen"; mv "$tmp" "$gen"; fi
cp "$base/src/main/AndroidManifest.xml" "$out/AndroidManifest.xml"
echo "aapt: $(( ${#res_args[@]} / 2 )) res dirs, R for com.valvinia + ${#pkgs[@]} AAR packages -> $out/app-res.ap_"
