#!/usr/bin/env bash
# Brings up the local MariaDB of the security module on the port of
# src/main/resources/seguridad.properties: installs mariadb-server when it is missing,
# initialises the data folder .mariadb/ with lower_case_table_names=1, starts mariadbd
# as root and creates the database and its user from seguridad.sql when they are missing.
# When the server is already up it does nothing.  --nuevo: the database is created anew.
set -euo pipefail
cd "$(dirname "$0")/.."
props=src/main/resources/seguridad.properties
url=$(sed -n 's/^jdbc\.url=//p' "$props")            # jdbc:mariadb://127.0.0.1:3307/seguridad
port=$(echo "$url" | sed -E 's#.*:([0-9]+)/.*#\1#')
db=$(echo "$url" | sed -E 's#.*/([^/?]+).*#\1#')
user=$(sed -n 's/^jdbc\.user=//p' "$props")
password=$(sed -n 's/^jdbc\.password=//p' "$props")
dir=$(pwd)/.mariadb
socket=/tmp/seguridad-mariadb-$port.sock    # short: a socket path has at most 107 characters

if ! command -v mariadbd >/dev/null 2>&1 && [ ! -x /usr/sbin/mariadbd ]; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
export PATH="$PATH:/usr/sbin"
cliente() { mariadb --socket="$socket" -uroot "$@"; }

if mariadb-admin --protocol=tcp -h127.0.0.1 -P"$port" -u"$user" -p"$password" ping >/dev/null 2>&1; then
  [ "${1:-}" = --nuevo ] || exit 0
else
  mkdir -p "$dir"
  cat > "$dir/my.cnf" <<CNF
[mysqld]
datadir=$dir/data
socket=$socket
pid-file=$dir/mysqld.pid
log-error=$dir/error.log
port=$port
bind-address=127.0.0.1
lower_case_table_names=1
user=root
CNF
  if [ ! -d "$dir/data/mysql" ]; then
    mariadb-install-db --defaults-file="$dir/my.cnf" --user=root >"$dir/install.log" 2>&1
  fi
  setsid mariadbd --defaults-file="$dir/my.cnf" --user=root </dev/null >/dev/null 2>&1 &
  for _ in $(seq 60); do
    cliente -e 'SELECT 1' >/dev/null 2>&1 && break
    sleep 1
  done
  cliente -e 'SELECT 1' >/dev/null || { cat "$dir/error.log" >&2; exit 1; }
fi

cliente <<SQL
CREATE USER IF NOT EXISTS '$user'@'localhost' IDENTIFIED BY '$password';
CREATE USER IF NOT EXISTS '$user'@'127.0.0.1' IDENTIFIED BY '$password';
GRANT ALL ON \`$db%\`.* TO '$user'@'localhost';
GRANT ALL ON \`$db%\`.* TO '$user'@'127.0.0.1';
SQL
[ "${1:-}" = --nuevo ] && cliente -e "DROP DATABASE IF EXISTS \`$db\`"
if [ -z "$(cliente -N -e "SHOW DATABASES LIKE '$db'")" ]; then
  cliente -e "CREATE DATABASE \`$db\`"
  cliente "$db" < src/main/resources/seguridad.sql
fi
