#!/usr/bin/env bash
# Android step of the plain-Maven build, run by exec-maven-plugin in generate-sources, after
# maven-dependency-plugin copied every AAR to target/aar-files/<scope>/.
#  1. unzips each AAR to target/aar/<scope>/<name>/ and puts its classes.jar (+ libs/*.jar) on the
#     class path: compile/runtime AARs -> target/classes, test AARs -> target/test-classes
#  2. rewrites AAR resources that Debian's aapt 1 (framework API 29) cannot read
#  3. runs aapt: R.java for the app package and for every AAR package (one merged resource
#     table), and the resource apk target/resources.ap_ (with src/main/assets) that Robolectric loads
#  4. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
# Needs: bash, sed, perl (Debian essentials), aapt + android-framework-res (Debian packages).
# Usage: android-res.sh <basedir> <build dir> <java.home> [more R packages, colon-separated]
#   (the 4th argument: packages of merged-in library modules whose code imports their own R)
set -euo pipefail
BASE=$1
BUILD=$2
JAR="$3/bin/jar"
MORE_R=${4:-}
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=${APP_RES:-$BASE/src/main/res}
APP_ASSETS=$BASE/src/main/assets
GEN=$BUILD/generated-sources/r
APK=$BUILD/resources.ap_

[ -f "$MANIFEST" ] || { echo "$MANIFEST missing" >&2; exit 1; }
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

# zip helpers: Debian's unzip when there (fast), else the JDK's jar tool (one JVM per call)
unzip_to() { mkdir -p "$2"; if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else (cd "$2" && "$JAR" xf "$1"); fi; }
zip_list() { if command -v unzip >/dev/null; then unzip -Z1 "$1"; else "$JAR" tf "$1"; fi; }

# 1. AARs -> classes
rm -rf "$BUILD/aar"
main_aars=()
for scope in compile runtime provided system test; do
  for a in "$BUILD/aar-files/$scope"/*.aar; do
    [ -f "$a" ] || continue
    d="$BUILD/aar/$scope/$(basename "$a" .aar)"
    unzip_to "$a" "$d"
    if [ "$scope" = test ]; then out="$BUILD/test-classes"; else out="$BUILD/classes"; main_aars+=("$d"); fi
    mkdir -p "$out"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then
        unzip_to "$j" "$out"
        zip_list "$j" | { grep '\.class$' || true; } | sed "s#\$# $(basename "$d")#" >> "$BUILD/aar/classes.lst"
      fi
    done
  done
done
rm -f "$BUILD/classes/META-INF/MANIFEST.MF" "$BUILD/test-classes/META-INF/MANIFEST.MF"
# the same class in two AARs: Gradle stops ("Duplicate class"); here the last one unzipped would win
dups=$(cut -d' ' -f1 "$BUILD/aar/classes.lst" 2>/dev/null | sort | uniq -d | head -5)
if [ -n "$dups" ]; then
  echo "android-res: ERROR: classes found in more than one AAR (align the versions):" >&2
  for c in $dups; do grep "^$c " "$BUILD/aar/classes.lst" >&2; done
  exit 1
fi
# copy-dependencies never deletes: drop the copies so that a changed version leaves no stale AAR
rm -rf "$BUILD/aar-files"

# 2. AAR resources are written for aapt2 and newer frameworks; make them fit aapt 1 + API 29:
#    <id name="x"/>                        -> <item type="id" name="x"/>
#    <attr format="f" name="android:x"/>   -> <attr name="android:x"/>   (framework attr, no format)
#    <dimen name="x">30%</dimen>           -> <item name="x" type="dimen" format="fraction">30%</item>
#    "@id/x" in layouts etc. (forward refs) -> "@+id/x"
#    res/*-v30 ... *-v99 folders           -> dropped (they use API 30+ framework resources)
#    android:ATTR unknown to API 29 (android:lStar ...): uses dropped; in <declare-styleable> it
#      becomes a local attr android_ATTR, so R.styleable.X_android_ATTR, which the library
#      code reads, still exists (it just never has a value)
#    <macro> (aapt2 only)                  -> inlined where used, definitions dropped
fw_attrs=$BUILD/aar/framework-attrs.txt
"$AAPT" dump resources "$FRAMEWORK" | sed -n 's#.*spec resource 0x[0-9a-f]* android:attr/\([A-Za-z0-9_]*\).*#\1#p' \
  | LC_ALL=C sort -u > "$fw_attrs"
compat_attrs=()
for d in "${main_aars[@]}"; do
  res=$d/res
  [ -d "$res" ] || continue
  find "$res" -mindepth 1 -maxdepth 1 -type d | { grep -E -- '-v(3[0-9]|[4-9][0-9])(-|$)' || true; } | xargs -r rm -rf
  find "$res" -path '*/values*/*.xml' -type f -print0 | xargs -0 -r sed -E -i \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
  find "$res" -name '*.xml' -type f -not -path '*/values*/*' -print0 | xargs -0 -r sed -i \
    -e 's#"@id/#"@+id/#g'
  unknown=$( { find "$res" -name '*.xml' -type f -exec perl -0777 -ne 's/<!--.*?-->//sg; print' {} + \
      | grep -oE '(name="android:[A-Za-z0-9_]+"|android:[A-Za-z0-9_]+=)' || true; } \
    | sed -E 's/^name="android:([^"]+)"$/\1/; s/^android:([^=]+)=$/\1/' | LC_ALL=C sort -u | LC_ALL=C comm -23 - "$fw_attrs")
  for a in $unknown; do
    echo "android-res: $(basename "$d"): dropping android:$a (not in framework API 29)"
    compat_attrs+=("$a")
    find "$res" -name '*.xml' -type f -print0 | xargs -0 -r sed -E -i \
      -e "s#<attr name=\"android:$a\"[[:space:]]*/>#<attr name=\"android_$a\"/>#g" \
      -e "s#<item name=\"android:$a\">[^<]*</item>##g" \
      -e "s#[[:space:]]android:$a=\"[^\"]*\"##g"
  done
  perl -e '
    use strict; use warnings; use File::Find;
    my $res = shift; my (@values, @all, %m);
    find(sub { return unless -f && /\.xml$/; push @all, $File::Find::name;
               push @values, $File::Find::name if $File::Find::dir =~ m{/values[^/]*$}; }, $res);
    for my $f (@values) { open my $h, "<", $f or die; local $/; my $t = <$h>;
      while ($t =~ m{<macro\s+name="([^"]+)"\s*>(.*?)</macro>}sg) { $m{$1} = $2; } }
    exit 0 unless %m;
    for (1..5) { for my $k (keys %m) { $m{$k} =~ s{\@macro/([\w.]+)}{exists $m{$1} ? $m{$1} : "\@macro/$1"}ge; } }
    for my $f (@all) { open my $h, "<", $f or die; local $/; my $t = <$h>; my $o = $t;
      $t =~ s{<macro\s+name="[^"]+"\s*>.*?</macro>}{}sg;
      $t =~ s{\@macro/([\w.]+)}{exists $m{$1} ? $m{$1} : die "unknown macro $1 in $f\n"}ge;
      if ($t ne $o) { open my $w, ">", $f or die; print $w $t; close $w; } }
    print "android-res: inlined ", scalar(keys %m), " <macro> resources in $res\n";
  ' "$res"
done

# the local stand-ins for the dropped framework attributes
compat=$BUILD/aar/compat-res
mkdir -p "$compat/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  for a in $(printf '%s\n' "${compat_attrs[@]}" | LC_ALL=C sort -u); do
    echo "  <attr name=\"android_$a\" format=\"reference|string|color|dimension|boolean|integer|float|fraction\"/>"
  done
  echo '</resources>'
} > "$compat/values/compat_attrs.xml"

# 3. aapt
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
res_args=()
if [ -d "$APP_RES" ]; then res_args+=(-S "$APP_RES"); fi
res_args+=(-S "$compat")
if [ -d "$APP_ASSETS" ]; then res_args+=(-A "$APP_ASSETS"); fi
pkgs=()
for d in "${main_aars[@]}"; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ] && [ "$p" != "$app_pkg" ] && [ -s "$d/R.txt" ]; then pkgs+=("$p"); fi
done
if [ -n "$MORE_R" ]; then IFS=: read -r -a more <<<"$MORE_R"; pkgs+=("${more[@]}"); fi
extra=$(printf '%s\n' "${pkgs[@]}" | LC_ALL=C sort -u | paste -sd: -)

rm -rf "$GEN"; mkdir -p "$GEN"
echo "android-res: $AAPT package -f -m --auto-add-overlay -M $MANIFEST ${res_args[*]} -I $FRAMEWORK -J $GEN --extra-packages $extra -F $APK"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${res_args[@]}" -I "$FRAMEWORK" \
  -J "$GEN" --extra-packages "$extra" -F "$APK"

# 4. Robolectric: where the resource apk and manifest are (read from the test class path)
cfg=$BUILD/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_resource_apk=$APK
android_merged_manifest=$MANIFEST
android_custom_package=$app_pkg
PROPS
echo "android-res: R.java for $app_pkg + ${#pkgs[@]} more packages; ${#main_aars[@]} AARs; $APK"
