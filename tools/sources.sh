#!/usr/bin/env bash
# Gathers the sources that are built: src/main/java and stubs/ into <build dir>/src-main, and
# src/test/java into <build dir>/src-test, less the paths that pom.xml's build.excludes lists
# (first-commit files not in the build yet).
# Usage: sources.sh <basedir> <build dir> <excludes: paths, "#" starts a comment>
set -euo pipefail
BASE=$1
OUT=$2/src-main
TEST=$2/src-test
rm -rf "$OUT" "$TEST"; mkdir -p "$OUT" "$TEST"
cp -r "$BASE/src/main/java/." "$OUT/"
[ -d "$BASE/stubs" ] && cp -r "$BASE/stubs/." "$OUT/"
[ -d "$BASE/src/test/java" ] && cp -r "$BASE/src/test/java/." "$TEST/"
n=0
for f in $(sed 's/#.*//' <<<"$3"); do
  case $f in
    src/test/java/*) p=$TEST/${f#src/test/java/} ;;
    stubs/*) p=$OUT/${f#stubs/} ;;
    *) p=$OUT/${f#src/main/java/} ;;
  esac
  if [ -e "$p" ]; then rm -rf "$p"; n=$((n + 1)); else echo "sources: excluded path not found: $f" >&2; fi
done
echo "sources: $(find "$OUT" -name '*.java' -o -name '*.kt' | wc -l) files to build, $n paths left out (pom.xml build.excludes)"
