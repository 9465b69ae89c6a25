#!/usr/bin/env bash
# Prepares a working directory for the simulation tasks: links ./plink (Debian's plink 1.07),
# ./smr and ./gcta64 (the stand-ins beside this script), installs the MendelianRandomization
# stand-in into R and starts Rserve on this machine's port 6311 where it is not running.
set -euo pipefail
stubs=$(cd "$(dirname "$0")" && pwd)
dir=${1:-work}
mkdir -p "$dir"
ln -sf /usr/bin/p-link "$dir/plink"
ln -sf "$stubs/smr" "$dir/smr"
ln -sf "$stubs/gcta64" "$dir/gcta64"
R CMD INSTALL --no-test-load "$stubs/MendelianRandomization" > "$dir/r-install.log" 2>&1
if ! (exec 3<>/dev/tcp/127.0.0.1/6311) 2>/dev/null; then
  Rscript -e 'Rserve::Rserve(args="--no-save")' > "$dir/rserve.log" 2>&1
  for i in $(seq 50); do (exec 3<>/dev/tcp/127.0.0.1/6311) 2>/dev/null && break; sleep 0.2; done
fi
